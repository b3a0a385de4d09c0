/*
 * Click handler for the export cancel control: while the export bar is below 100 it asks for
 * confirmation and passes the answer to ExportCancelConfirmListener; at 100 or more the click does
 * nothing.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.util.Objects;

public final class ExportCancelListener implements View.OnClickListener {
    public final VideoEditorActivity activity;

    public ExportCancelListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(activity);
        // Any exception from reading the bar or building the dialog is printed, and the click is
        // dropped.
        try {
            // The confirmation is offered only while progress is under 100.
            if (activity.exportProgress.getProgress() < 100) {
                String title = "", message = "Are you sure you want to " + "cancelled export?";
                String positiveButtonText = "YES";
                String negativeButtonText = "NO";
                MyApplication.showConfirmDialog(activity, title, message, positiveButtonText,
                        negativeButtonText, Color.BLACK, new ExportCancelConfirmListener(activity)
                );
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
