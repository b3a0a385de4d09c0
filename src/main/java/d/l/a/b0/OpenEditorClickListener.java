package d.l.a.b0;

import android.content.Intent;
import android.view.View;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

public final class OpenEditorClickListener implements View.OnClickListener {

    public final MediaPickerActivity activity;

    public final int position;

    public OpenEditorClickListener(MediaPickerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * Opens the editor with the file path, slot position and video mode, then finishes the picker
     * so Back does not return to it.
     */
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, VideoEditorActivity.class);
        intent.putExtra("filepath", activity.filePath);
        intent.putExtra("id", position);
        intent.putExtra("video", activity.videoMode);
        activity.startActivity(intent);
        activity.finish();
    }
}
