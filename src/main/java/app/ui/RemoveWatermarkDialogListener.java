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

/**
 * Opens the remove-watermark dialog and attaches its cancel and watch handlers.
 */
public final class RemoveWatermarkDialogListener implements View.OnClickListener {
    public final VideoEditorActivity activity;

    public RemoveWatermarkDialogListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VideoEditorActivity host = activity;
        host.pausePlayback();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(host.hostActivity);
        // The content view is only the inflation parent, so the root's layout params resolve.
        // attachToRoot is false because the builder takes the view.
        ViewGroup viewGroup = host.hostActivity.findViewById(android.R.id.content);
        View mView = LayoutInflater.from(host.hostActivity)
                .inflate(R.layout.remove_water_mark_dialog, viewGroup, false);
        mBuilder.setView(mView);
        host.watermarkDialog = mBuilder.create();
        // Back presses and outside taps do not close it, so the dialog's buttons are the way out.
        host.watermarkDialog.setCancelable(false);
        host.watermarkDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout draw its own background.
        host.watermarkDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent
        );
        host.watermarkDialog.show();
        Button btnCancel = mView.findViewById(R.id.btn_cancel);
        Button btnWatch = mView.findViewById(R.id.btn_watch);
        // This view comes from the activity, not the dialog, and goes to the cancel listener.
        RelativeLayout llRemoveWatermark = host.findViewById(R.id.llRemoveWatermark);
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        TextView tvDiscription = mView.findViewById(R.id.decription);
        btnCancel.setOnClickListener(new VideoEditorExportButtonListener(
                host, btnCancel, tvDiscription, llRemoveWatermark
        ));
        btnWatch.setOnClickListener(new VideoEditorAdClickListener(
                host, btnWatch, btnCancel, tvTitle, tvDiscription
        ));
    }
}
