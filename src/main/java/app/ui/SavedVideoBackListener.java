/*
 * Click handler that sends the saved-video screen's back control through onBackPressed, so it
 * behaves like the system back key.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;

public final class SavedVideoBackListener implements View.OnClickListener {
    public final SavedVideoActivity activity;

    public SavedVideoBackListener(SavedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
