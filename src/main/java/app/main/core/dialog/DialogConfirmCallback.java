package app.main.core.dialog;

import android.content.DialogInterface;

/**
 * Positive-button action of MyApplication.showConfirmDialog.
 */
public interface DialogConfirmCallback extends DialogInterface.OnClickListener {
}
