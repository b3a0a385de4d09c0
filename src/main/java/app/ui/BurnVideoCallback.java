/*
 * Receives the result of an FFmpeg run for the video editor and hands the next step to the main
 * thread. A success exports the output, and a failure dismisses the progress dialog.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class BurnVideoCallback implements ExecuteCallback {
    public final VideoEditorActivity activity;

    public BurnVideoCallback(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void apply(long executionId, int returnCode) {
        // The last command's output is logged at Info level before the code is checked, so failed
        // runs also leave their output in logcat.
        Config.printLastCommandOutput(Log.INFO);
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            // Posting to the main looper makes the follow-up run on the UI thread, whichever
            // thread calls apply.
            new Handler(Looper.getMainLooper()).post(new MediaExportRunnable(activity));
        } else {
            // FAILURE
            new Handler(Looper.getMainLooper()).post(new DialogDismissRunnable2(activity));
        }

    }
}
