/*
 * Restarts the saved video's VideoView each time playback completes, so the video plays in a loop.
 */
package app.ui;

import android.media.MediaPlayer;

import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;

public final class SavedVideoLoopListener implements MediaPlayer.OnCompletionListener {
    public final SavedVideoActivity activity;

    public SavedVideoLoopListener(SavedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.videoView.start();
    }
}
