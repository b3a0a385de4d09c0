/*
 * Dismisses the editor's progress dialog when run, and does nothing if the dialog was never
 * created or is already hidden, so posting it more than once is harmless.
 */
package app.ui;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

public final class DialogDismissRunnable implements Runnable {
    public final VideoEditorActivity activity;

    public DialogDismissRunnable(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }
}
