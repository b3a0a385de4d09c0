/*
 * run executes on the thread started by DownloadController and streams the connection into the
 * file in 8 KB blocks. It posts progress through the controller's main-thread handler only when
 * the whole percent changes. At the end it removes itself from the controller's queue under the
 * list's lock, deletes the file on failure and posts one final report. report checks cancelled
 * when the post actually runs on the main thread, so a cancel also suppresses reports already
 * queued.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Copies one URL into a file on its own thread. Setting cancelled stops it at the next block and
 * drops the partial file; nothing is reported then.
 */
public class DownloadTask implements Runnable {
    /** Told on the main thread how far the download is (0-100) and how it ended. */
    public interface Listener {
        void onProgress(int percent);

        void onFinished(boolean success);
    }

    public final int id;
    public volatile boolean cancelled;
    public final String url;
    public final File file;
    public final DownloadController controller;
    public final Listener listener;

    public DownloadTask(int id, String url, File file, DownloadController controller, Listener listener) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength gives -1 when the length is unknown; progress then stays at 0 until
            // the final report.
            long total = connection.getContentLength();
            long done = 0;
            // Starting at -1 makes the first block always report.
            int shown = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // cancelled is checked before each read, so a cancel takes effect at the next
                // block boundary.
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Computed in long: done*100 in int would overflow past about 21 MB. For
                    // example, a total of 20000 after two 8192-byte blocks gives 16384*100/20000 =
                    // 81.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        report(percent, null);
                    }
                }
            }
            // Leaving the loop because of a cancel counts as failure, so the partial file is
            // deleted.
            success = !cancelled;
        } catch (Exception e) {
            // A bad URL, a connection error or a write error all end here as failure.
            success = false;
        }
        // The task leaves the queue before its final report is posted, so the queue no longer
        // lists it when onFinished runs.
        synchronized (controller.queue.tasks) {
            controller.queue.tasks.remove(this);
        }
        if (!success) {
            file.delete();
        }
        // The final report always carries 100; for a finished report the listener only receives
        // the outcome.
        report(100, success);
    }

    private void report(final int percent, final Boolean finished) {
        controller.handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                // A null finished marks a progress report; a non-null one marks the end.
                if (finished == null) {
                    listener.onProgress(percent);
                } else {
                    listener.onFinished(finished);
                }
            }
        });
    }
}
