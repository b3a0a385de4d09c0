package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

/**
 * Done button. Copies every field's text into MediaPickerActivity.textValues, sets textsConfirmed,
 * and closes the dialog.
 */
public final class SelectedTextsConfirmListener implements View.OnClickListener {
    public final EditText[] texts;
    public final AlertDialog dialog;

    public SelectedTextsConfirmListener(EditText[] texts, AlertDialog dialog) {
        this.texts = texts;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The values confirmed before are dropped, so each entry is stored once and the dialog can
        // fill its fields from them again.
        MediaPickerActivity.textValues.clear();
        for (int i = 0; i < texts.length; i++) {
            MediaPickerActivity.textValues.add(i, texts[i].getText().toString());
            Log.println(Log.ASSERT, "asdasd", "" + texts[i].getText().toString());
        }
        MyApplication.textsConfirmed = true;
        dialog.dismiss();
    }
}
