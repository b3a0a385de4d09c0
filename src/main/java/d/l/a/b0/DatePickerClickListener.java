/*
 * Opens a date picker for one text entry of the picker activity. Before showing the dialog, it
 * records on the activity which entry is being edited and that entry's date format. The date-set
 * listener reads both back when a date is chosen.
 */
package d.l.a.b0;

import android.app.DatePickerDialog;
import android.view.View;

import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public final class DatePickerClickListener implements View.OnClickListener {

    public final MediaPickerActivity activity;

    public final int index;

    public final JSONArray entries;

    public final DatePickerDialog.OnDateSetListener dateListener;

    public final Calendar calendar;

    public DatePickerClickListener(MediaPickerActivity activity, int index, JSONArray entries, DatePickerDialog.OnDateSetListener dateListener, Calendar calendar) {
        this.activity = activity;
        this.index = index;
        this.entries = entries;
        this.dateListener = dateListener;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        activity.dateFieldIndex = index;
        try {
            // If the entry has no "format", the error is logged and the previous dateFormatPattern
            // stays.
            activity.dateFormatPattern = entries.getJSONObject(index).getString("format");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog opens on the calendar's current year, month and day.
        new DatePickerDialog(activity, dateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
