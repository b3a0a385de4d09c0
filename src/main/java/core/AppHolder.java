package core;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import app.video.main.data.download.DownloadInfo;

/**
 * Process-wide state: the template the user opened and the player's video cache.
 */
public class AppHolder {
    public static DownloadInfo currentItem;
    public static SimpleCache videoCache;
}
