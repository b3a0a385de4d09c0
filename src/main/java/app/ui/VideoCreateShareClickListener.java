package app.ui;

import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

import download.DownloadController;
import download.DownloadQueue;
import download.DownloadTask;

import java.io.File;

/**
 * Cancels the pending download for this template and saves the template file locally.
 */
public final class VideoCreateShareClickListener implements View.OnClickListener {
    public final VideoCreateActivity activity;

    @Override
    public final void onClick(View view) {
        VideoCreateActivity videoCreateActivity = this.activity;
        if (videoCreateActivity.dialog.isShowing()) {
            videoCreateActivity.dialog.dismiss();
        }
        DownloadController downloadController = videoCreateActivity.downloadController;
        if (downloadController != null) {
            int id = videoCreateActivity.downloadId;
            DownloadQueue downloadQueue = downloadController.queue;
            // This locks on the same tasks list the queue uses, so the list cannot change during
            // the scan. Only the first task with a matching id is flagged.
            synchronized (downloadQueue.tasks) {
                for (DownloadTask downloadTask : downloadQueue.tasks) {
                    if (downloadTask.id == id) {
                        downloadTask.cancelled = true;
                        break;
                    }
                }
            }
        }
        // getDataDir exists only from API 24, so anything older writes under external storage
        // instead.
        String absolutePath = (Build.VERSION.SDK_INT > 23 ? new File(videoCreateActivity.getDataDir(), videoCreateActivity.template.getFileName()) : new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro/" + videoCreateActivity.template.getFileName())).getAbsolutePath();
        videoCreateActivity.saveToFile(new File(absolutePath));
    }

    public VideoCreateShareClickListener(VideoCreateActivity videoCreateActivity) {
        this.activity = videoCreateActivity;
    }
}
