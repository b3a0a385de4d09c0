package app.ui;

import android.view.View;

/**
 * Click listener that only dismisses the dialog it was built with.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final c.b.c.i_2 dialog;

    public DialogDismissListener(c.b.c.i_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
