package app.ui;

import android.os.Handler;

import com.arthenica.mobileffmpeg.Statistics;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Either resets the export bar once, or schedules a progress update one second later.
 */
public class ProgressCheckTask implements Runnable {
    public final VideoEditorActivity activity;
    public final Statistics progressTask;

    public ProgressCheckTask(VideoEditorActivity activity, Statistics progressTask) {
        this.activity = activity;
        this.progressTask = progressTask;
    }

    @Override
    public void run() {
        // readyToRun is a one-shot flag. The first run after it is set clears it and zeroes the
        // bar instead of reading the task.
        if (activity.readyToRun) {
            activity.readyToRun = false;
            activity.exportProgress.setProgress(0);
        } else {
            // The same delayed update as ProgressRefreshTask, but the text is set before the bar.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.progressText.setText(VideoEditorActivity.progressPercent(activity, progressTask.getTime()) + "%");
                    activity.exportProgress.setProgress(VideoEditorActivity.progressPercent(activity, progressTask.getTime()));
                }
            }, 1000);
        }
    }
}
