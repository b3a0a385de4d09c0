package app.ui;

import android.os.Handler;

import com.arthenica.mobileffmpeg.Statistics;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Either resets the export bar once, or schedules a progress update one second later.
 */
public class ProgressCheckTask implements Runnable {
    public final VideoEditorActivity activity;
    public final Statistics statistics;

    public ProgressCheckTask(VideoEditorActivity activity, Statistics statistics) {
        this.activity = activity;
        this.statistics = statistics;
    }

    @Override
    public void run() {
        // readyToRun is a one-shot flag. The first run after it is set clears it and zeroes the
        // bar instead of reading the statistics.
        if (activity.readyToRun) {
            activity.readyToRun = false;
            activity.exportProgress.setProgress(0);
        } else {
            // The same delayed update as ProgressRefreshTask, but the text is set before the bar.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.progressText.setText(VideoEditorActivity.progressPercent(activity, statistics.getTime()) + "%");
                    activity.exportProgress.setProgress(VideoEditorActivity.progressPercent(activity, statistics.getTime()));
                }
            }, 1000);
        }
    }
}
