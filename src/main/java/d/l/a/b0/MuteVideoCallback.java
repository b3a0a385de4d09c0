/*
 * Handles the result of an FFmpeg run that writes outputFile. In multi-slot mode, it stores the
 * output path in the current slot of the shared image path array and marks that slot selected. It
 * then refreshes the selected strip and advances to the next slot. In single-image mode, it
 * returns the path to the caller as the activity result under the extra "path" and closes the
 * picker.
 */
package d.l.a.b0;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.jaltenor.lyricalvideopro.MainActivity;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

import java.io.File;

public final class MuteVideoCallback implements ExecuteCallback {

    public final MediaPickerActivity activity;

    public final File outputFile;

    public MuteVideoCallback(MediaPickerActivity activity, File outputFile) {
        this.activity = activity;
        this.outputFile = outputFile;
    }

    /**
     * RETURN_CODE_SUCCESS means the command succeeded; any other code is only logged.
     */
    @Override
    public final void apply(long executionId, int returnCode) {
        // The last command's output is logged for every return code, before the code is checked.
        Config.printLastCommandOutput(Log.INFO);
        if (returnCode == Config.RETURN_CODE_SUCCESS) {
            Log.println(Log.ASSERT, "asd", "finish mute video" + VideoEditorActivity.isSingleImageMode);
            if (!VideoEditorActivity.isSingleImageMode) {
                MainActivity.imagePaths[activity.currentIndex] = outputFile.getAbsolutePath();
                MediaPickerActivity.selectedIndexes.add(activity.currentIndex);
                activity.selectedAdapter.notifyDataSetChanged();
                activity.selectedRecyclerView.setAdapter(activity.selectedAdapter);
                // move on to the next slot unless the last one was filled
                if (MainActivity.imagePaths.length - 1 != activity.currentIndex) {
                    // For example, with three slots, indexes 0 and 1 advance and index 2 stays, so
                    // a further result overwrites the last slot.
                    activity.currentIndex++;
                }
            } else {
                Log.println(Log.ASSERT, "asd", "finish mute video");
                Intent intent = new Intent();
                intent.putExtra("path", outputFile.getAbsolutePath());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            Log.println(Log.ASSERT, "path", "error");
        }
    }
}
