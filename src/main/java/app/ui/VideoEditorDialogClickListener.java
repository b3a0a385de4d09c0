package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.util.Objects;

/**
 * Closes the watermark dialog. The extra layout is hidden only when the button does not read
 * "Cancel".
 */
public final class VideoEditorDialogClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final Button button;
    public final RelativeLayout layout;

    @Override
    public final void onClick(View view) {
        VideoEditorActivity videoEditorActivity = this.activity;
        Button button = this.button;
        RelativeLayout relativeLayout = this.layout;
        Objects.requireNonNull(videoEditorActivity);
        // This compares against the visible label, so changing the button text changes which
        // branch runs.
        if (!button.getText().equals("Cancel")) {
            relativeLayout.setVisibility(View.GONE);
        }
        videoEditorActivity.watermarkDialog.dismiss();
    }

    public VideoEditorDialogClickListener(VideoEditorActivity videoEditorListActivity, Button button2, RelativeLayout relativeLayout) {
        this.activity = videoEditorListActivity;
        this.button = button2;
        this.layout = relativeLayout;
    }
}
