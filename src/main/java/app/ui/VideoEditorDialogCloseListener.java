package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * Only dismisses the dialog it was built with. It changes no editor state.
 */
public final class VideoEditorDialogCloseListener implements View.OnClickListener {
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        AppCompatDialog appCompatDialog = this.dialog;
        boolean singleImageMode = VideoEditorActivity.isSingleImageMode;
        appCompatDialog.dismiss();
    }

    public VideoEditorDialogCloseListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }
}
