/*
 * Switches the editor to its images tab. The image list is shown and the video list hidden, with
 * the images label turned white and the video label set to the primary color.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class VideoEditorTabClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;

    @Override
    public final void onClick(View view) {
        activity.imagesCardText.setTextColor(activity.getColor(R.color.white));
        activity.videoCardText.setTextColor(activity.getColor(R.color.colorPrimary));
        activity.imageRecycler.setVisibility(View.VISIBLE);
        activity.videoListLayout.setVisibility(View.GONE);
    }

    public VideoEditorTabClickListener(VideoEditorActivity activity) {
        this.activity = activity;
    }
}
