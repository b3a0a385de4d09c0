/*
 * Closes the dialog, marks the queued download whose id equals the activity's downloadId as
 * cancelled, then hands the template's local file to unzipAndOpen.
 */
package app.ui;

import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

import download.DownloadController;
import download.DownloadQueue;
import download.DownloadTask;

import java.io.File;

public final class VideoCreateContinueClickListener implements View.OnClickListener {
    public final VideoCreateActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        DownloadController downloadController = activity.downloadController;
        if (downloadController != null) {
            int id = activity.downloadId;
            DownloadQueue downloadQueue = downloadController.queue;
            // The scan holds the task list's monitor, so code that changes the list under the same
            // lock cannot interleave. Only the first task with a matching id is flagged, and it
            // stays in the queue.
            synchronized (downloadQueue.tasks) {
                for (DownloadTask downloadTask : downloadQueue.tasks) {
                    if (downloadTask.id == id) {
                        downloadTask.cancelled = true;
                        break;
                    }
                }
            }
        }
        // getDataDir exists from API 24, hence the check above M. Older devices use the fixed
        // Android/data folder on external storage.
        String absolutePath = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? new File(activity.getDataDir(), activity.template.getFileName()) : new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro/" + activity.template.getFileName())).getAbsolutePath();
        activity.unzipAndOpen(new File(absolutePath));
    }

    public VideoCreateContinueClickListener(VideoCreateActivity activity) {
        this.activity = activity;
    }
}
