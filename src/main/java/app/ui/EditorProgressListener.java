/*
 * Receives FFmpeg statistics during encoding. Only while the editor has an export progress view,
 * it queues a ProgressCheckTask with those statistics on the UI thread.
 */
package app.ui;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class EditorProgressListener implements StatisticsCallback {
    public final VideoEditorActivity activity;

    public EditorProgressListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void apply(Statistics statistics) {
        // When exportProgress is null, nothing is queued, so no UI work is posted without a view.
        if (activity.exportProgress != null) {
            activity.runOnUiThread(new ProgressCheckTask(activity, statistics));
        }
    }
}
