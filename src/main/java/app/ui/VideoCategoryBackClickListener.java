/*
 * Forwards a click on its view to the category activity's onBackPressed, so the view and the back
 * key share one handling path.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

public final class VideoCategoryBackClickListener implements View.OnClickListener {
    public final VideoCategoryActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }

    public VideoCategoryBackClickListener(VideoCategoryActivity activity) {
        this.activity = activity;
    }
}
