/*
 * Receives the end of an FFmpeg run and logs the last command's output at INFO. Then, on the main
 * thread, it either saves the result with VideoEditorSaveRunnable or runs DialogDismissRunnable.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.util.Objects;

public final class VideoEditorFfmpegCallback implements ExecuteCallback {
    public final VideoEditorActivity activity;

    @Override // ExecuteCallback
    public final void apply(long executionId, int returnCode) {
        Objects.requireNonNull(activity);
        Config.printLastCommandOutput(Log.INFO);
        // Posting through the main looper keeps the follow-up UI work on the main thread whichever
        // thread calls apply. Any non-success code takes the dismiss path.
        new Handler(Looper.getMainLooper()).post(returnCode == Config.RETURN_CODE_SUCCESS ? new VideoEditorSaveRunnable(activity) : new DialogDismissRunnable(activity));
    }

    public VideoEditorFfmpegCallback(VideoEditorActivity activity) {
        this.activity = activity;
    }
}
