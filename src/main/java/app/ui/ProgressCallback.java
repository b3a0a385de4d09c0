package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Encode progress listener. Hops to the UI thread, and skips the update while the progress bar is
 * null.
 */
public final class ProgressCallback implements d.c.a.h_2 {
    public final VideoEditorActivity activity;

    public ProgressCallback(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(d.c.a.g_2 task) {
        if (activity.exportProgress != null)
            activity.runOnUiThread(new ProgressRefreshTask(activity, task));
    }
}
