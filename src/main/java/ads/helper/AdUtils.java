package ads.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jaltenor.lyricalvideopro.MyApplication;

/**
 * The app's ads: banner, native and rewarded. Ad unit ids come from the "ads" preferences that the
 * splash fills from the remote config.
 */
public class AdUtils {
    /** The screen the rewarded ad is loaded for; AppOpenAdLoader sets it. */
    public static Activity activity;
    /** Set once nativeAd holds a loaded native ad. */
    public static boolean adsReady;
    public static UnifiedNativeAd nativeAd;
    public static RewardedAd rewardedAd;
    /** True while rewardedAd is loaded and not shown yet. */
    public static boolean rewardedLoading;

    /**
     * Puts a banner into layout and loads it. Null when offline or when no banner id is stored.
     */
    public static AdView loadBanner(ViewGroup layout) {
        Context context = layout.getContext();
        String bannerId = context.getSharedPreferences("ads", Context.MODE_PRIVATE).getString("banner_id", null);
        if (bannerId == null || !MyApplication.isNetworkConnected(context)) {
            return null;
        }
        AdView adView = new AdView(context);
        adView.setAdUnitId(bannerId);
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /** Loads a fresh rewarded ad for activity; rewardedLoading turns true once it is loaded. */
    public static void loadRewardedAd() {
        rewardedLoading = false;
        if (activity == null) {
            return;
        }
        String rewardedId = activity.getSharedPreferences("ads", Context.MODE_PRIVATE).getString("rewarded_video_id", null);
        rewardedAd = new RewardedAd(activity, rewardedId);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                rewardedLoading = true;
            }
        });
    }

    /** Shows nativeAd in adView. */
    public static void populateSmallNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setNativeAd(nativeAd);
        adView.setVisibility(View.VISIBLE);
    }
}
