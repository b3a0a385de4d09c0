package app.video.main.loader;

import android.app.Activity;

import ads.helper.AdUtils;

/**
 * Made by each screen that shows ads (the splash, the editor): it becomes the screen ads are loaded
 * for, and a rewarded ad is requested for it.
 */
public class AppOpenAdLoader {
    public final Activity activity;

    public AppOpenAdLoader(Activity activity) {
        this.activity = activity;
        AdUtils.activity = activity;
        AdUtils.loadRewardedAd();
    }
}
