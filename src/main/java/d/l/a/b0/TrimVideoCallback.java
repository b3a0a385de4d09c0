/*
 * Runs after an earlier FFmpeg command. When that succeeds, it starts a second command that writes
 * a looped, trimmed copy of the video next to the source file, and hands the outcome to
 * TrimResultCallback.
 */
package d.l.a.b0;

import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.jaltenor.lyricalvideopro.mediaPicker.VideoCropActivity;

import java.io.File;
import java.util.Arrays;

public final class TrimVideoCallback implements ExecuteCallback {

    public final VideoCropActivity activity;

    public TrimVideoCallback(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void apply(long executionId, int returnCode) {
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            // The current time in milliseconds in the name keeps repeated trims from overwriting
            // each other.
            String outputPath = new File(activity.videoPath).getParent() + "/" + System.currentTimeMillis() + "_demoAj.mp4";
            // loop the input and cut it to the wanted duration
            String[] command = {"-stream_loop", "-1", "-i", activity.videoPath, "-c", "copy", "-t", activity.duration, outputPath};
            Log.println(Log.ASSERT, "asd", Arrays.toString(command));
            // Streams are copied without re-encoding, and because the input loops without end, -t
            // alone sets the output length.
            FFmpeg.executeAsync(command, new TrimResultCallback(activity, command, outputPath));
        } else {
            Toast.makeText(activity, "Something is wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}
