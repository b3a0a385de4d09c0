/*
 * Runs on the UI thread and, one second later, sets the export bar and the percentage label from
 * the statistics' time through VideoEditorActivity.progressPercent.
 */
package app.ui;

import android.os.Handler;

import com.arthenica.mobileffmpeg.Statistics;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Posted to the UI thread by ProgressCallback. Copies the encoder's progress into the bar and the
 * label.
 */
public class ProgressRefreshTask implements Runnable {
    public final VideoEditorActivity activity;
    public final Statistics statistics;

    public ProgressRefreshTask(VideoEditorActivity activity, Statistics statistics) {
        this.activity = activity;
        this.statistics = statistics;
    }

    @Override
    public void run() {
        // The no-argument Handler binds to the current thread's looper, which is the UI thread
        // here because ProgressCallback posts this task with runOnUiThread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.exportProgress.setProgress(VideoEditorActivity.progressPercent(activity, statistics.getTime()));
                activity.progressText.setText(VideoEditorActivity.progressPercent(activity, statistics.getTime()) + "%");

            }
        }, 1000);
    }
}
