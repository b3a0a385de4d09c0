package app.ui;

import android.widget.Toast;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.SplashScreenActivity;

import d.f.b.b.f.j.d3;
import d.f.b.b.f.j.i3;
import app.api.ApiClient;

/**
 * After the remote config task completes, copies every value into the ads preferences and then
 * requests the email list.
 */
public class SplashRemoteConfigListener implements d.f.b.b.i.d_2<Void> {
    public final SplashScreenActivity activity;

    public SplashRemoteConfigListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.f.b.b.i.i_2<Void> task) {
        // Activation happens only when the task succeeded, but the values below are read and
        // stored even when it failed.
        if (task.m()) {
            // Activate the fetched configs when they differ from the active ones
            d.f.d.x.a remoteConfig = activity.remoteConfig;
            d3 fetchedConfigs = remoteConfig.d_4.b();
            if (fetchedConfigs != null) {
                d3 activatedConfigs = remoteConfig.e.b();
                // Fetched configs are written to the active store only when none are active yet or
                // their d field differs, so an unchanged fetch causes no write.
                if (activatedConfigs == null || !fetchedConfigs.d.equals(activatedConfigs.d)) {
                    remoteConfig.e.c(fetchedConfigs).e(remoteConfig.c, new d.f.d.x.f_2(remoteConfig));
                }
            }
        }
        String interstitialId = activity.remoteConfig.b("interstitial_id");
        String bannerId = activity.remoteConfig.b("banner_id");
        String nativeId = activity.remoteConfig.b("native_advanced_id");
        String appId = activity.remoteConfig.b("app_id");
        String rewardedId = activity.remoteConfig.b("rewarded_video_id");
        String openId = activity.remoteConfig.b("open_ads_id");
        String dialogText = activity.remoteConfig.b("dialog_text");
        String dialogLink = activity.remoteConfig.b("dialog_link");
        boolean isPopup = activity.remoteConfig.a("show_popup");
        boolean openShow = activity.remoteConfig.a("open_ad_show");
        i3 valueHandler = activity.remoteConfig.h;
        Long countValue = i3.b(valueHandler.c, "ads_showing_count");
        long countLong;
        // Two value stores are tried in order for the count. If neither has the key, the count
        // defaults to 0.
        if (countValue == null && (countValue = i3.b(valueHandler.d, "ads_showing_count")) == null) {
            countLong = 0L;
        } else {
            countLong = countValue;
        }
        // Narrowed to int for putInt. A value outside the int range wraps instead of failing.
        int count = (int) countLong;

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
        // total_ad_count is reset to 0 every time this listener runs.
        SplashScreenActivity.adsEditor.putInt("total_ad_count", 0).apply();

        if (MyApplication.isConnected(activity)) {
            if (!MyApplication.isBlocked(activity)) {

                // The same activity is passed as both the activity and the context of the
                // callback.
                ApiClient.getApiService(activity).GetEmail().enqueue(new MaintenanceCallback(activity, activity));
            } else {
                Toast.makeText(activity, "something went wrong!!", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
