/*
 * Copies a date chosen in a DatePickerDialog into a shared Calendar, formats it with the
 * activity's current pattern and shows the result in one EditText of the array.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Writes the picked date into the field at activity.dateFieldIndex, using the activity's date
 * pattern.
 */
public class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final VideoEditorActivity activity;
    public final Calendar calendar;
    public final EditText[] texts;

    public DatePickerListener(VideoEditorActivity activity, Calendar calendar, EditText[] texts) {
        this.activity = activity;
        this.calendar = calendar;
        this.texts = texts;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Month arrives zero-based from DatePicker, matching Calendar.MONTH; other calendar fields
        // keep their earlier values.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Locale.US keeps month and day names in English whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(activity.dateFormatPattern,
                Locale.US);
        texts[activity.dateFieldIndex].setText(dateFormat.format(calendar.getTime()));
    }
}
