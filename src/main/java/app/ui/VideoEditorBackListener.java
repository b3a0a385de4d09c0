/*
 * Sends a click on the editor's back control through onBackPressed, so the editor's own back
 * handling decides what happens.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class VideoEditorBackListener implements View.OnClickListener {
    public final VideoEditorActivity activity;

    public VideoEditorBackListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
