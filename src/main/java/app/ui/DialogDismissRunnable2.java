/*
 * Posted by BurnVideoCallback when FFmpeg fails; it closes the editor's progress dialog.
 */
package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class DialogDismissRunnable2 implements Runnable {
    public final VideoEditorActivity activity;

    public DialogDismissRunnable2(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both checks make the call do nothing when no dialog exists or it is already closed.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
