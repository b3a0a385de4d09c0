/*
 * Toggles the saved video between paused and playing on touch. Pausing shows the overlay with the
 * play icon, and restarting hides the overlay.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;

public final class SavedVideoPlayPauseTouchListener implements View.OnTouchListener {
    public final SavedVideoActivity activity;

    public SavedVideoPlayPauseTouchListener(SavedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.videoView.isPlaying()) {
            activity.videoView.pause();
            activity.playOverlay.setVisibility(View.VISIBLE);
            activity.playIcon.setImageResource(R.drawable.ic_video);
        } else {
            activity.playOverlay.setVisibility(View.GONE);
            activity.videoView.start();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
