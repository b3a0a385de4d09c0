/*
 * Dismisses the AlertDialog passed to its constructor on any click of the view it is attached to.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class VideoEditorDialogCloseListener implements View.OnClickListener {
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public VideoEditorDialogCloseListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
