package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Calls setPlayWhenReady(false) on the editor's player.
 */
public final class VideoEditorHideRunnable implements Runnable {
    public final VideoEditorActivity activity;

    public VideoEditorHideRunnable(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.player.setPlayWhenReady(false);
    }
}
