/*
 * Handles the rewarded ad that WatermarkRemoveListener shows. A reward marks the watermark removed
 * and turns the dialog into a one-button success notice. A failure to show raises a toast, closes
 * the dialog and asks AdUtils for another ad, and closing the ad also requests a new load.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import ads.helper.AdUtils;

/**
 * Matches WatermarkAdCallback, except that onRewardedAdFailedToShow() also sets watermarkRemoved.
 */
public class WatermarkAdDismissCallback extends RewardedAdCallback {
    public final VideoEditorActivity activity;
    public final Button watchButton, cancelButton;
    public final TextView titleView, descriptionView;

    public WatermarkAdDismissCallback(
            VideoEditorActivity activity,
            Button watchButton,
            Button cancelButton, TextView titleView, TextView descriptionView
    ) {
        this.activity = activity;
        this.watchButton = watchButton;
        this.cancelButton = cancelButton;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        activity.watermarkRemoved = true;
        watchButton.setVisibility(View.GONE);
        // Only the label changes; whatever listener Cancel already had still runs when it is
        // tapped.
        cancelButton.setText("OK");
        titleView.setText("Watermark Removed");
        descriptionView.setText("You have successfully remove watermark from video. " +
                "\nNow You can save video without watermark.");
    }

    @Override
    public void onRewardedAdFailedToShow(AdError adError) {
        // A failure sets watermarkRemoved too, the same as a reward in onUserEarnedReward().
        activity.watermarkRemoved = true;
        Toast.makeText(activity, "Ads loading issue!",
                Toast.LENGTH_SHORT).show();
        // The dialog closes without the success text, even though watermarkRemoved is now true.
        activity.watermarkDialog.dismiss();
        AdUtils.loadRewardedAd();
    }

    @Override
    public void onRewardedAdOpened() {

    }

    @Override
    public void onRewardedAdClosed() {
        // Runs once the ad closes, rewarded or not, so another ad starts loading for the next try.
        AdUtils.loadRewardedAd();
    }
}
