package app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import app.api.ApiClient;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Runs on the main thread after a successful FFmpeg run. It stores the output, registers it with
 * the media store, then either reports the template or opens the saved video.
 */
public final class VideoEditorSaveRunnable implements Runnable {
    public final VideoEditorActivity activity;

    @Override
    public final void run() {
        File file;
        File file2 = null;
        VideoEditorActivity videoEditorActivity = this.activity;
        Objects.requireNonNull(videoEditorActivity);
        // On API 30 and later the app's external cache directory is used. Older versions use a
        // fixed folder under external storage.
        if (Build.VERSION.SDK_INT >= 30) {
            file = new File(videoEditorActivity.getExternalCacheDir().getAbsolutePath());
        } else {
            file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // file2 is assigned before anything in the try block can throw, so the navigation
            // below can read its name.
            file2 = new File(new File(videoEditorActivity.outputPath).getAbsolutePath());
            String name = file2.getName();
            FileUtils.copyFileToDirectory(file2, file);
            ContentValues contentValues = new ContentValues();
            contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("mime_type", "video/mp4");
            if (Build.VERSION.SDK_INT >= 29) {
                // From Android 10 on, _data may not be set: the row gets a name and a folder under
                // Movies, and the video's bytes are written through its uri.
                contentValues.put("_display_name", name);
                contentValues.put("relative_path", Environment.DIRECTORY_MOVIES + "/" + videoEditorActivity.getString(R.string.app_name));
                Uri uri = videoEditorActivity.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                try (OutputStream out = videoEditorActivity.getApplicationContext().getContentResolver().openOutputStream(uri)) {
                    FileUtils.copyFile(file2, out);
                }
            } else {
                // The _data column holds the full target path, which is the directory plus the
                // original file name.
                contentValues.put("_data", file.toString() + "/" + name);
                videoEditorActivity.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The screens below are given the output where it is, in case the copy failed.
            file = file2.getParentFile();
        }
        // The scan uses the original outputPath, which the copy leaves in place.
        MediaScannerConnection.scanFile(videoEditorActivity.getApplicationContext(), new String[]{new File(videoEditorActivity.outputPath).getAbsolutePath()}, new String[]{"video/mp4"}, null);
        videoEditorActivity.progressDialog.dismiss();
        SQLiteOpenHelper dbHelper = videoEditorActivity.permissionHelper;
        Objects.requireNonNull(dbHelper);
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery("select * from template_create", null);
        while (rawQuery.moveToNext()) {
            // Column 1 of template_create holds the IDs of templates that have already been
            // created.
            arrayList.add(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex(rawQuery.getColumnName(1)))));
        }
        rawQuery.close();
        // A template not yet recorded is reported to the API first, and TemplateSaveCallback takes
        // over with the directory and file. A recorded one goes straight to the saved-video
        // screen.
        if (!arrayList.contains(videoEditorActivity.videoId)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("video_template_id", videoEditorActivity.videoId);
            ApiClient.getApiService(videoEditorActivity).setCreateVideoTemplate(jsonObject).enqueue(new TemplateSaveCallback(videoEditorActivity, file, file2));
            return;
        }
        videoEditorActivity.musicMode = false;
        videoEditorActivity.dismissProgress();
        Intent intent = new Intent(videoEditorActivity.hostActivity, SavedVideoActivity.class);
        // The path must match where copyFileToDirectory put the file.
        intent.putExtra("videourl", file.getAbsolutePath() + "/" + file2.getName());
        intent.addFlags(335544320);
        videoEditorActivity.startActivity(intent);
        videoEditorActivity.finish();
    }

    public VideoEditorSaveRunnable(VideoEditorActivity videoEditorListActivity) {
        this.activity = videoEditorListActivity;
    }
}
