/*
 * Finishes a successful export on the main thread, as posted by VideoEditorFfmpegCallback. The
 * file at outputPath is copied into the app's folder and registered with MediaStore, the original
 * path is media-scanned and the progress dialog closed. The template_create table then decides the
 * next step. An unrecorded videoId is reported through setCreateVideoTemplate, with
 * TemplateSaveCallback getting the folder and the file. A recorded one leads straight to
 * SavedVideoActivity and finishes the editor.
 */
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

public final class VideoEditorSaveRunnable implements Runnable {
    public final VideoEditorActivity activity;

    @Override
    public final void run() {
        File targetDir;
        File sourceFile = null;
        Objects.requireNonNull(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later the copy lands in the external cache root, without the
            // app-named subfolder that VideoEditorExportButtonListener uses.
            targetDir = new File(activity.getExternalCacheDir().getAbsolutePath());
        } else {
            targetDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro");
        }
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        try {
            // sourceFile is assigned before anything in the try block can throw, so the navigation
            // below can read its name.
            sourceFile = new File(new File(activity.outputPath).getAbsolutePath());
            String name = sourceFile.getName();
            FileUtils.copyFileToDirectory(sourceFile, targetDir);
            ContentValues contentValues = new ContentValues();
            // datetaken is in epoch milliseconds, the unit MediaStore expects for that column.
            contentValues.put("datetaken", System.currentTimeMillis());
            contentValues.put("mime_type", "video/mp4");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 on, _data may not be set: the row gets a name and a folder under
                // Movies, and the video's bytes are written through its uri.
                contentValues.put("_display_name", name);
                contentValues.put("relative_path", Environment.DIRECTORY_MOVIES + "/" + activity.getString(R.string.app_name));
                Uri uri = activity.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                // try-with-resources closes the MediaStore stream even when the copy throws; the
                // exception then reaches the catch below.
                try (OutputStream out = activity.getApplicationContext().getContentResolver().openOutputStream(uri)) {
                    FileUtils.copyFile(sourceFile, out);
                }
            } else {
                // Before Android 10 the row points through _data at the copy in targetDir, not at
                // the original.
                contentValues.put("_data", targetDir.toString() + "/" + name);
                activity.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The screens below are given the output where it is, in case the copy failed.
            targetDir = sourceFile.getParentFile();
        }
        // The scan uses the original outputPath, which the copy leaves in place.
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{new File(activity.outputPath).getAbsolutePath()}, new String[]{"video/mp4"}, null);
        activity.progressDialog.dismiss();
        SQLiteOpenHelper dbHelper = activity.databaseHelper;
        ArrayList createdTemplateIds = new ArrayList();
        // Every row of template_create is read and the int in its second column collected, so the
        // whole table is scanned on each save.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from template_create", null);
        while (cursor.moveToNext()) {
            createdTemplateIds.add(cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(1))));
        }
        cursor.close();
        // Only a videoId not yet in the table is sent to the server, and the return leaves the
        // rest of the flow to TemplateSaveCallback.
        if (!createdTemplateIds.contains(activity.videoId)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("video_template_id", activity.videoId);
            ApiClient.getApiService(activity).setCreateVideoTemplate(jsonObject).enqueue(new TemplateSaveCallback(activity, targetDir, sourceFile));
            return;
        }
        // This is the same watermark reset and navigation as in VideoEditorExportButtonListener's
        // pendingPath branch.
        activity.watermarkRemoved = false;
        activity.dismissProgress();
        Intent intent = new Intent(activity.hostActivity, SavedVideoActivity.class);
        // The path must match where copyFileToDirectory put the file.
        intent.putExtra("videourl", targetDir.getAbsolutePath() + "/" + sourceFile.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public VideoEditorSaveRunnable(VideoEditorActivity activity) {
        this.activity = activity;
    }
}
