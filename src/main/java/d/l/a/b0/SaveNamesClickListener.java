package d.l.a.b0;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

public final class SaveNamesClickListener implements View.OnClickListener {

    public final EditText[] editTexts;

    public final c.b.c.i_2 dialog;

    public SaveNamesClickListener(EditText[] editTexts, c.b.c.i_2 dialog) {
        this.editTexts = editTexts;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        for (int i = 0; i < editTexts.length; i++) {
            // add(i, ...) inserts at i and shifts later entries; it does not replace them.
            MediaPickerActivity.enteredTexts.add(i, editTexts[i].getText().toString());
            Log.println(7, "asdasd", "" + (String) MediaPickerActivity.enteredTexts.get(i));
        }
        // Set only after every field is stored.
        MyApplication.textsEdited = true;
        dialog.dismiss();
    }
}
