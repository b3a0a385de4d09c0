/*
 * Runs on the main thread after a successful FFmpeg run to publish the output video. It copies the
 * file at outputPath into an app folder, then records it in the media store. On Android 10 and
 * later, a row is inserted under Movies and the bytes are streamed through its uri; earlier, the
 * row's path points at the copy. Afterwards it has the media scanner index the original output,
 * dismisses the progress dialog, makes outputPath the editor's current video and calls
 * onVideoSaved.
 */
package app.ui;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

public final class MediaExportRunnable implements Runnable {
    public final VideoEditorActivity activity;

    public MediaExportRunnable(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        File targetDir;
        // From API 30 the folder is the app's external cache directory; earlier, it is a
        // package-named folder under shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            targetDir = new File(activity.getExternalCacheDir().getAbsolutePath());
        } else {
            targetDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro");
        }
        if (!targetDir.exists()) {
            // mkdirs also creates any missing parent folders.
            targetDir.mkdirs();
        }
        File sourceFile = null;
        try {
            sourceFile = new File(new File(activity.outputPath).getAbsolutePath());
            // The output's file name is reused for the copy and for the media store entry.
            String name = sourceFile.getName();
            // Copy the exported video into the target directory and register it
            FileUtils.copyFileToDirectory(sourceFile, targetDir);
            ContentValues values = new ContentValues();
            // datetaken holds milliseconds since the epoch.
            values.put("datetaken", System.currentTimeMillis());
            values.put("mime_type", "video/mp4");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 on, _data may not be set: the row gets a name and a folder under
                // Movies, and the video's bytes are written through its uri.
                values.put("_display_name", name);
                values.put("relative_path", Environment.DIRECTORY_MOVIES + "/" + activity.getString(R.string.app_name));
                Uri uri = activity.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // try-with-resources closes the stream when the copy ends, even if it throws.
                try (OutputStream out = activity.getApplicationContext().getContentResolver().openOutputStream(uri)) {
                    FileUtils.copyFile(sourceFile, out);
                }
            } else {
                values.put("_data", targetDir.toString() + "/" + name);
                activity.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (IOException e) {
            // An IOException from either copy is only printed; the scan, dismissal and callback
            // below still run.
            e.printStackTrace();
        }
        Log.println(Log.ASSERT, "url0", activity.outputPath);
        Log.println(Log.ASSERT, "url1", targetDir.toString() + "/" + sourceFile.getName());
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{new File(activity.outputPath).getAbsolutePath()},
                new String[]{"video/mp4"}, null);
        activity.progressDialog.dismiss();
        // The chained assignment points both videoPath and pendingPath at the exported file.
        activity.pendingPath = activity.videoPath = activity.outputPath;
        activity.onVideoSaved();
    }
}
