/*
 * Rewarded-ad callback bound to the remove-watermark dialog's views. A failure to show raises a
 * toast, closes the dialog and asks AdUtils to load another ad. Closing the ad also requests a new
 * load, so a later attempt has one to show; opening needs no action.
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
 * Rewarded-ad callback. A reward sets watermarkRemoved and turns the dialog into a success notice.
 */
public class WatermarkAdCallback extends RewardedAdCallback {

    public final VideoEditorActivity activity;
    /**
     * The dialog's buttons and texts, which the reward handler changes in place rather than
     * closing the dialog.
     */
    public final Button watchButton, cancelButton;
    public final TextView titleView, descriptionView;

    public WatermarkAdCallback(
            VideoEditorActivity activity,
            Button watchButton,
            Button cancelButton, TextView titleView,
            TextView descriptionView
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
        // The watch button is hidden and Cancel is relabelled, which leaves one acknowledgement
        // button.
        cancelButton.setText("OK");
        titleView.setText("Watermark Removed");
        descriptionView.setText("You have successfully remove watermark from video. " +
                "\nNow You can save video without watermark.");
    }

    @Override
    public void onRewardedAdFailedToShow(AdError adError) {
        Toast.makeText(activity, "Ads loading issue!",
                Toast.LENGTH_SHORT).show();
        activity.watermarkDialog.dismiss();
        AdUtils.loadRewardedAd();
    }

    @Override
    public void onRewardedAdOpened() {
    }

    @Override
    public void onRewardedAdClosed() {
        AdUtils.loadRewardedAd();
    }
}
