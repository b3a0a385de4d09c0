/*
 * Dismisses the watermark dialog, first hiding removeWatermarkLayout unless the cancel button's
 * label is exactly Cancel.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.util.Objects;

public final class VideoEditorDialogClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final Button cancelButton;
    public final RelativeLayout removeWatermarkLayout;

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
        // This is the same label test VideoEditorExportButtonListener uses, so both listeners
        // agree on which mode the dialog is in.
        if (!cancelButton.getText().equals("Cancel")) {
            removeWatermarkLayout.setVisibility(View.GONE);
        }
        activity.watermarkDialog.dismiss();
    }

    public VideoEditorDialogClickListener(VideoEditorActivity activity, Button cancelButton, RelativeLayout removeWatermarkLayout) {
        this.activity = activity;
        this.cancelButton = cancelButton;
        this.removeWatermarkLayout = removeWatermarkLayout;
    }
}
