/*
 * Connects a view click to the picker's static text input dialog, passing the activity it was
 * built with.
 */
package d.l.a.b0;

import android.view.View;

import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

public class SelectionClickListener implements View.OnClickListener {

    public final MediaPickerActivity.MediaLoadTask loadTask;
    public final MediaPickerActivity activity;

    public SelectionClickListener(MediaPickerActivity.MediaLoadTask mediaLoadTask, MediaPickerActivity activity) {
        this.loadTask = mediaLoadTask;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the text input dialog for the activity with its current textsArray.
        MediaPickerActivity.showTextInputDialog(activity, activity.textsArray);
    }
}
