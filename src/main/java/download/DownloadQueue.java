package download;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads still running. Whoever reads or changes tasks holds its lock.
 */
public class DownloadQueue {
    public final List<DownloadTask> tasks = new ArrayList<>();
}
