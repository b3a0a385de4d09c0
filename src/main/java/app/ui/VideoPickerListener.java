/*
 * Starts picking a video for the editor. The video label turns white and the images label takes
 * the primary color. Unless a progress dialog is showing, a pick intent is then launched with
 * request code 1001, whose result comes back in onActivityResult.
 */
package app.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class VideoPickerListener implements View.OnClickListener {
    public final VideoEditorActivity activity;

    public VideoPickerListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.videoCardText.setTextColor(activity.getColor(R.color.white));
        activity.imagesCardText.setTextColor(activity.getColor(R.color.colorPrimary));
        if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent = Intent.createChooser(intent, activity.getString(R.string.label_select_video));
            }
            activity.startActivityForResult(intent, 1001);
        }
    }
}
