/*
 * Click handler for one date field in the editor. It records which field was tapped and that
 * field's date pattern, then opens a date picker preset from the given calendar. The chosen date
 * goes to the supplied listener.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public final class FormatDatePickerListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final int index;
    public final JSONArray formats;
    public final DatePickerDialog.OnDateSetListener dateListener;
    public final Calendar calendar;

    public FormatDatePickerListener(VideoEditorActivity activity, int index, JSONArray formats,
                                    DatePickerDialog.OnDateSetListener dateListener, Calendar calendar) {
        this.activity = activity;
        this.index = index;
        this.formats = formats;
        this.dateListener = dateListener;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View v) {
        // index is stored even when reading the format fails, and dateFormatPattern then keeps its
        // previous value.
        activity.dateFieldIndex = index;
        try {
            activity.dateFormatPattern = formats.getJSONObject(index).getString("format");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes unchanged. The
        // picker opens on the calendar's current fields on every click.
        new DatePickerDialog(activity, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
