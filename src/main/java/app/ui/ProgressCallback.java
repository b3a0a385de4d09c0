/*
 * Forwards each mobile-ffmpeg statistics update to the UI thread as a ProgressRefreshTask, because
 * views may only be touched there; updates are dropped while the activity has no progress bar.
 */
package app.ui;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class ProgressCallback implements StatisticsCallback {
    public final VideoEditorActivity activity;

    public ProgressCallback(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void apply(Statistics statistics) {
        if (activity.exportProgress != null)
            activity.runOnUiThread(new ProgressRefreshTask(activity, statistics));
    }
}
