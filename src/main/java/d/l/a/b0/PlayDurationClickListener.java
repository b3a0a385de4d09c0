package d.l.a.b0;

import android.view.View;

import com.jaltenor.lyricalvideopro.mediaPicker.VideoCropActivity;

public final class PlayDurationClickListener implements View.OnClickListener {

    public final VideoCropActivity activity;

    public PlayDurationClickListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens on a click; the listener only makes the video view clickable.
    }
}
