package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Calls d0(false) on the editor's player, reached through the enclosing PlayerTask and activity
 * instances.
 */
public final class VideoEditorHideRunnable implements Runnable {
    public final VideoEditorActivity.PlayerTask.PauseCallback parent;

    public VideoEditorHideRunnable(VideoEditorActivity.PlayerTask.PauseCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.this$1.this$0.player.d0(false);
    }
}
