/*
 * Runs when the user confirms cancelling an export: it calls mobile-ffmpeg's native cancel and
 * then closes both the confirmation dialog and the activity's progress dialog.
 */
package app.ui;

import android.content.DialogInterface;

import com.arthenica.mobileffmpeg.Config;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import app.main.core.dialog.DialogConfirmCallback;

public class ExportCancelConfirmListener implements DialogConfirmCallback {
    public final VideoEditorActivity activity;

    public ExportCancelConfirmListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Config.nativeFFmpegCancel(0L);
        dialog.dismiss();
        activity.progressDialog.dismiss();
    }
}
