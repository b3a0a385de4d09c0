package d.l.a.b0;

import android.view.View;

/**
 * Closes the given dialog on any click.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final c.b.c.i_2 dialog;

    public DismissClickListener(c.b.c.i_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
