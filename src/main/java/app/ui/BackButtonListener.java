/*
 * Click handler that forwards a click on any view to the activity's back-press handling, so a
 * button acts like the system Back key.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

public final class BackButtonListener implements View.OnClickListener {
    public final VideoCreateActivity activity;

    public BackButtonListener(VideoCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
