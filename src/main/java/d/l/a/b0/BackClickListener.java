/*
 * Routes a view click to the picker activity's back handling, so the view acts like the Back key.
 */
package d.l.a.b0;

import android.view.View;

import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

public final class BackClickListener implements View.OnClickListener {

    public final MediaPickerActivity activity;

    public BackClickListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
