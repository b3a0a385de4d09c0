package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Starts downloads, each on its own thread, and keeps them in its queue until they end.
 */
public class DownloadController {
    public final DownloadQueue queue = new DownloadQueue();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int lastId;

    /** Starts copying url into file and returns the task id; listener hears on the main thread. */
    public int start(String url, File file, DownloadTask.Listener listener) {
        DownloadTask task = new DownloadTask(++lastId, url, file, this, listener);
        synchronized (queue.tasks) {
            queue.tasks.add(task);
        }
        new Thread(task).start();
        return task.id;
    }
}
