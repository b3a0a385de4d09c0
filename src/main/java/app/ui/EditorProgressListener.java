package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Forwards each statistics update to the UI thread, but only while exportProgress exists;
 * otherwise updates are dropped.
 */
public final class EditorProgressListener implements d.c.a.h_2 {
    public final VideoEditorActivity activity;

    public EditorProgressListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(d.c.a.g_2 statistics) {
        VideoEditorActivity activity = this.activity;
        if (activity.exportProgress != null) {
            activity.runOnUiThread(new ProgressUpdateRunnable(activity, statistics));
        }
    }
}
