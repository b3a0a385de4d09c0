/*
 * Opens the remove-watermark dialog. Playback is paused first, the layout is inflated against the
 * host activity's content view, and the dialog is shown with a transparent window that back
 * presses and outside touches cannot close. Cancel then gets a VideoEditorExportButtonListener and
 * Watch gets a VideoEditorAdClickListener, and both receive the dialog's text views.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class RemoveWatermarkDialogListener implements View.OnClickListener {
    public final VideoEditorActivity activity;

    public RemoveWatermarkDialogListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.pausePlayback();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostActivity);
        ViewGroup viewGroup = activity.hostActivity.findViewById(android.R.id.content);
        // Passing the parent with attachToRoot false gives the root its layout params without
        // adding it to the content view.
        View dialogView = LayoutInflater.from(activity.hostActivity)
                .inflate(R.layout.remove_water_mark_dialog, viewGroup, false);
        builder.setView(dialogView);
        // The dialog is kept on the activity so later callbacks, such as WatermarkAdCallback and
        // WatermarkRemoveListener, can dismiss it.
        activity.watermarkDialog = builder.create();
        activity.watermarkDialog.setCancelable(false);
        activity.watermarkDialog.setCanceledOnTouchOutside(false);
        activity.watermarkDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent
        );
        activity.watermarkDialog.show();
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnWatch = dialogView.findViewById(R.id.btn_watch);
        // This layout is looked up in the activity's own views, not in the dialog.
        RelativeLayout llRemoveWatermark = activity.findViewById(R.id.llRemoveWatermark);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvDescription = dialogView.findViewById(R.id.decription);
        btnCancel.setOnClickListener(new VideoEditorExportButtonListener(
                activity, btnCancel, tvDescription, llRemoveWatermark
        ));
        btnWatch.setOnClickListener(new VideoEditorAdClickListener(
                activity, btnWatch, btnCancel, tvTitle, tvDescription
        ));
    }
}
