/*
 * Writes a picked date into the entry chosen by the last date-picker click, formatted with the
 * pattern that click stored on the activity.
 */
package d.l.a.b0;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final MediaPickerActivity activity;

    public final Calendar calendar;

    public final EditText[] editTexts;

    public DateSetListener(MediaPickerActivity activity, Calendar calendar, EditText[] editTexts) {
        this.activity = activity;
        this.calendar = calendar;
        this.editTexts = editTexts;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        // month is zero-based, as Calendar expects, so it is stored unchanged.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Locale.US keeps month and day names in English, whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat(activity.dateFormatPattern, Locale.US);
        editTexts[activity.dateFieldIndex].setText(formatter.format(calendar.getTime()));
    }
}
