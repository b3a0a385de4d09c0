/*
 * Completes the trim step. When FFmpeg succeeds, it flags the selected-media adapter that a video
 * was trimmed, returns the output path under trimmed_video_path and closes the crop screen. Any
 * other return code shows a short error toast.
 */
package d.l.a.b0;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.jaltenor.lyricalvideopro.mediaPicker.VideoCropActivity;

import d.l.a.b0.m.SelectedMediaAdapter;

import java.util.Arrays;

public final class TrimResultCallback implements ExecuteCallback {

    public final VideoCropActivity activity;

    public final String[] command;

    public final String outputPath;

    public TrimResultCallback(VideoCropActivity activity, String[] command, String outputPath) {
        this.activity = activity;
        this.command = command;
        this.outputPath = outputPath;
    }

    @Override
    public final void apply(long executionId, int returnCode) {
        // The command output and the command itself are logged first, whatever the result.
        Config.printLastCommandOutput(Log.ASSERT);
        Log.println(Log.ASSERT, "cds", Arrays.toString(command));
        // Exceptions from setting the result, finishing or showing the toast are logged rather
        // than thrown out of the FFmpeg callback.
        try {
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                SelectedMediaAdapter.videoTrimmed = true;
                Intent intent = new Intent();
                intent.putExtra("trimmed_video_path", outputPath);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                Toast.makeText(activity, "Something is wrong!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.println(Log.ASSERT, "asfdsf", e.toString());
        }
    }
}
