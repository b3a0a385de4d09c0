// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd. There is no
// network: a load with an ad unit id completes at once (posted on the main looper), and show()
// stands for an ad watched to the end: opened, reward earned, closed, each posted on the main
// looper. An ad is shown once; nothing is ever paid.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_NOT_READY = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            main.post(() -> callback.onRewardedAdFailedToLoad(ERROR_CODE_INVALID_REQUEST));
            return;
        }
        main.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            final AdError error = new AdError(ERROR_CODE_NOT_READY, "The rewarded ad is not ready or was already shown.",
                    "com.google.android.gms.ads");
            main.post(() -> callback.onRewardedAdFailedToShow(error));
            return;
        }
        loaded = false;
        main.post(callback::onRewardedAdOpened);
        main.post(() -> callback.onUserEarnedReward(new RewardItem() {
        }));
        main.post(callback::onRewardedAdClosed);
    }
}
