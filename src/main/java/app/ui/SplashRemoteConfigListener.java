/*
 * After a remote config fetch completes, copies ad unit ids, the popup dialog's text and link, and
 * display flags into the shared ads preferences, and resets total_ad_count. The values are read
 * and stored whether the fetch succeeded or not. When online and not blocked, it then requests the
 * email list that starts the sign-in chain in EmailListCallback.
 */
package app.ui;

import android.widget.Toast;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.SplashScreenActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.api.ApiClient;

public class SplashRemoteConfigListener implements OnCompleteListener<Void> {
    public final SplashScreenActivity activity;

    public SplashRemoteConfigListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // Only a successful fetch is activated. Otherwise the getters below return the previously
        // activated values or the defaults.
        if (task.isSuccessful()) {
            activity.remoteConfig.activate();
        }
        String interstitialId = activity.remoteConfig.getString("interstitial_id");
        String bannerId = activity.remoteConfig.getString("banner_id");
        String nativeId = activity.remoteConfig.getString("native_advanced_id");
        String appId = activity.remoteConfig.getString("app_id");
        String rewardedId = activity.remoteConfig.getString("rewarded_video_id");
        String openId = activity.remoteConfig.getString("open_ads_id");
        String dialogText = activity.remoteConfig.getString("dialog_text");
        String dialogLink = activity.remoteConfig.getString("dialog_link");
        boolean isPopup = activity.remoteConfig.getBoolean("show_popup");
        boolean openShow = activity.remoteConfig.getBoolean("open_ad_show");
        // A key that neither the fetched values nor the defaults hold gives 0.
        long countLong = activity.remoteConfig.getLong("ads_showing_count");
        // The cast keeps the low 32 bits of the long; a count such as 5 stays 5.
        int count = (int) countLong;

        // Each put is applied separately. apply() updates the in-memory values at once and writes
        // to disk asynchronously.
        SplashScreenActivity.adsEditor.putString("interstitial_id", interstitialId).apply();
        SplashScreenActivity.adsEditor.putString("banner_id", bannerId).apply();
        SplashScreenActivity.adsEditor.putString("native_advanced_id", nativeId).apply();
        SplashScreenActivity.adsEditor.putString("rewarded_video_id", rewardedId).apply();
        SplashScreenActivity.adsEditor.putString("app_id", appId).apply();
        SplashScreenActivity.adsEditor.putString("open_ads_id", openId).apply();
        SplashScreenActivity.adsEditor.putString("dialog_text", dialogText).apply();
        SplashScreenActivity.adsEditor.putString("dialog_link", dialogLink).apply();
        SplashScreenActivity.adsEditor.putBoolean("show_popup", isPopup).apply();
        SplashScreenActivity.adsEditor.putInt("ads_showing_count", count).apply();
        SplashScreenActivity.adsEditor.putBoolean("open_ad_show", openShow).apply();
        // The counter is reset to 0 each time this listener runs, that is, on every launch that
        // reaches the fetch.
        SplashScreenActivity.adsEditor.putInt("total_ad_count", 0).apply();

        if (MyApplication.isNetworkConnected(activity)) {
            if (!MyApplication.isBlocked(activity)) {

                // The activity serves as both the SplashScreenActivity and the Context that
                // EmailListCallback casts to Activity on failure.
                ApiClient.getApiService(activity).GetEmail().enqueue(new EmailListCallback(activity, activity));
            } else {
                Toast.makeText(activity, "something went wrong!!", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
