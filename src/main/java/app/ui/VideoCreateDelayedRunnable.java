package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

/**
 * Pauses the preview player without releasing it, so playback can resume from the same position.
 */
public final class VideoCreateDelayedRunnable implements Runnable {
    public final VideoCreateActivity activity;

    @Override
    public final void run() {
        this.activity.player.setPlayWhenReady(false);
    }

    public VideoCreateDelayedRunnable(VideoCreateActivity activity) {
        this.activity = activity;
    }
}
