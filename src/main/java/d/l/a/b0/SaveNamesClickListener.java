/*
 * Saves every text entry of the dialog into the picker's shared text list in entry order, flags
 * the texts as confirmed for the whole app, and closes the dialog.
 */
package d.l.a.b0;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

public final class SaveNamesClickListener implements View.OnClickListener {

    public final EditText[] editTexts;

    public final AlertDialog dialog;

    public SaveNamesClickListener(EditText[] editTexts, AlertDialog dialog) {
        this.editTexts = editTexts;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The values confirmed before are dropped, so each entry is stored once.
        MediaPickerActivity.textValues.clear();
        for (int i = 0; i < editTexts.length; i++) {
            // Adding at index i right after the clear keeps each list position equal to its entry
            // index, e.g. entry 2 lands at position 2.
            MediaPickerActivity.textValues.add(i, editTexts[i].getText().toString());
            Log.println(Log.ASSERT, "asdasd", "" + MediaPickerActivity.textValues.get(i));
        }
        MyApplication.textsConfirmed = true;
        dialog.dismiss();
    }
}
