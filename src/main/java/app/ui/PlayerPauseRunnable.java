package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Calls setPlayWhenReady(false) on the editor's player when posted or run.
 */
public final class PlayerPauseRunnable implements Runnable {
    public final VideoEditorActivity activity;

    public PlayerPauseRunnable(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.player.setPlayWhenReady(false);
    }
}
