/*
 * Builds and shows the text-entry dialog for the editor. Each entry of the activity's textsArray
 * JSON becomes an EditText with the entry's label as its hint. Type "text" gets a text keyboard,
 * "counter" a number keyboard, and "date" a non-focusable field with a FormatDatePickerListener.
 * Done hands the fields to SelectedTextsConfirmListener, and close goes to
 * VideoEditorDialogCloseListener.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.text.InputType;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity.LoadConfigTask;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

import java.util.Calendar;

import org.json.JSONArray;

public class TextEditDialogListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final LoadConfigTask parentHolder;

    public TextEditDialogListener(LoadConfigTask parent, VideoEditorActivity activity) {
        this.parentHolder = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The task owner supplies context, inflater and array size, while this.activity supplies
        // the JSON entries; the loop indexes editTexts by the JSON positions, so the owner's array
        // must be at least as long.
        VideoEditorActivity activity = parentHolder.owner;
        JSONArray textsArray = this.activity.textsArray;
        EditText[] editTexts = new EditText[activity.textsArray.length()];
        // Any exception, such as a JSONException for a missing label or type key, is swallowed; if
        // it happens before show(), no dialog appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            @SuppressLint("InflateParams")
            View dialogView = layoutInflater.inflate(R.layout.edit_text_dialog, null);
            builder.setView(dialogView);
            LinearLayout layout = dialogView.findViewById(R.id.editTextContainer);
            AppCompatButton btnDone = dialogView.findViewById(R.id.done);
            ImageView btnClose = dialogView.findViewById(R.id.close);
            Calendar calendar = Calendar.getInstance();
            // All date fields share one calendar and one listener, which writes to the field at
            // activity.dateFieldIndex.
            DatePickerListener datePickerListener =
                    new DatePickerListener(activity, calendar, editTexts);
            for (int i = 0; i < textsArray.length(); i++) {
                editTexts[i] = new EditText(activity);
                editTexts[i].setHint(textsArray.getJSONObject(i).getString("label"));
                editTexts[i].setTextSize(14);
                editTexts[i].setBackground(activity.getResources().getDrawable(R.drawable.ad_bg));
                // Types are compared exactly; any other type string keeps the default input type
                // and gets no date handler.
                if (textsArray.getJSONObject(i).getString("type").equals("text")) {
                    editTexts[i].setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (textsArray.getJSONObject(i).getString("type").equals("date")) {
                    // A date field cannot take focus or show a cursor, so no keyboard opens and a
                    // tap goes to its click listener.
                    editTexts[i].setFocusable(false);
                    editTexts[i].setFocusableInTouchMode(false);
                    editTexts[i].setCursorVisible(false);
                    editTexts[i].setOnClickListener(new FormatDatePickerListener(
                            activity, i, textsArray, datePickerListener,
                            calendar
                    ));
                } else if (textsArray.getJSONObject(i).getString("type").equals("counter")) {
                    editTexts[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixels, not dp, so their size on screen varies with
                // display density.
                params.setMargins(8, 8, 8, 8);
                editTexts[i].setLayoutParams(params);
                editTexts[i].setEms(35);
                editTexts[i].setPadding(20, 20, 20, 20);
                // Without an editTextContainer the fields are still created but never shown.
                if (layout != null)
                    layout.addView(editTexts[i]);
            }
            final AlertDialog dialog = builder.create();
            dialog.getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);
            // Back presses and outside touches do not close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            btnClose.setOnClickListener(new VideoEditorDialogCloseListener(dialog));
            btnDone.setOnClickListener(new SelectedTextsConfirmListener(
                    editTexts, dialog));
            // Saved values are restored by position: with two stored strings, fields 0 and 1 are
            // filled and the rest stay empty. textValues must not hold more entries than there are
            // fields.
            if (MediaPickerActivity.textValues != null) {
                for (int i = 0; i < MediaPickerActivity.textValues.size(); i++) {
                    editTexts[i].setText(MediaPickerActivity.textValues.get(i));
                }
            }
        } catch (Exception e) {
        }
    }
}
