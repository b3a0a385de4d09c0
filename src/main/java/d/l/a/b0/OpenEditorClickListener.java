package d.l.a.b0;

import android.content.Intent;
import android.view.View;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

public final class OpenEditorClickListener implements View.OnClickListener {

    public final MediaPickerActivity activity;

    public final int videoId;

    public OpenEditorClickListener(MediaPickerActivity activity, int videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    /**
     * Opens the editor with the file path, video id and video mode, then finishes the picker
     * so Back does not return to it. autoExport arms the editor's first craft, which its onCreate
     * starts once the player and the export dialog are ready.
     */
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, VideoEditorActivity.class);
        intent.putExtra("filepath", activity.filePath);
        intent.putExtra("id", videoId);
        intent.putExtra("video", activity.videoPath);
        MyApplication.autoExport = true;
        activity.startActivity(intent);
        activity.finish();
    }
}
