package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;

/**
 * Toggles between play and pause on each touch delivered to the video view.
 */
public final class SavedVideoPlayPauseTouchListener implements View.OnTouchListener {
    public final SavedVideoActivity activity;

    public SavedVideoPlayPauseTouchListener(SavedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        SavedVideoActivity host = activity;
        if (host.videoView.isPlaying()) {
            host.videoView.pause();
            host.playOverlay.setVisibility(View.VISIBLE);
            host.playIcon.setImageResource(R.drawable.ic_video);
        } else {
            host.playOverlay.setVisibility(View.GONE);
            host.videoView.start();
        }
        // Returning false leaves the event unconsumed, so the view's own handling still receives
        // it.
        return false;
    }
}
