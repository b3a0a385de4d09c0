package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import ffmpeg.FfmpegResultCallback;

import java.util.Objects;

/**
 * Receives the FFmpeg result and hands the follow-up to the main thread.
 */
public final class VideoEditorFfmpegCallback implements FfmpegResultCallback {
    public final VideoEditorActivity activity;

    @Override // FfmpegResultCallback
    public final void onExecuted(long executionId, int returnCode) {
        VideoEditorActivity videoEditorActivity = this.activity;
        Objects.requireNonNull(videoEditorActivity);
        Config.b(4);
        // The result can arrive off the main thread, so UI work is posted to the main looper. A
        // return code of 0 saves the output; any other code dismisses the dialog.
        new Handler(Looper.getMainLooper()).post(returnCode == 0 ? new VideoEditorSaveRunnable(videoEditorActivity) : new DialogDismissRunnable(videoEditorActivity));
    }

    public VideoEditorFfmpegCallback(VideoEditorActivity videoEditorListActivity) {
        this.activity = videoEditorListActivity;
    }
}
