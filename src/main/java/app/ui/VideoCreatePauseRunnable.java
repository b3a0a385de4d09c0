/*
 * When run, pauses the activity's player by setting playWhenReady to false, leaving its current
 * media and position in place.
 */
package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

public final class VideoCreatePauseRunnable implements Runnable {
    public final VideoCreateActivity activity;

    @Override
    public final void run() {
        this.activity.player.setPlayWhenReady(false);
    }

    public VideoCreatePauseRunnable(VideoCreateActivity activity) {
        this.activity = activity;
    }
}
