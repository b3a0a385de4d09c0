/*
 * Offers a rewarded ad from the watermark dialog. With a network connection and
 * AdUtils.rewardedLoading set, it shows the ad with a WatermarkAdCallback that receives the
 * dialog's buttons and texts. Otherwise the dialog is dismissed, after a toast when only the flag
 * was unset.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import ads.helper.AdUtils;

public final class VideoEditorAdClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final Button watchButton;
    public final Button cancelButton;
    public final TextView titleView;
    public final TextView descriptionView;

    @Override
    public final void onClick(View view) {
        if (MyApplication.isNetworkConnected(activity)) {
            if (AdUtils.rewardedLoading) {
                // Cleared before show, so a second tap cannot show the same ad until the flag is
                // set again.
                AdUtils.rewardedLoading = false;
                WatermarkAdCallback adCallback = new WatermarkAdCallback(activity, watchButton, cancelButton, titleView, descriptionView);
                AdUtils.rewardedAd.show(activity, adCallback);
                return;
            } else {
                Toast.makeText(activity, "Ads loading issue!", Toast.LENGTH_SHORT).show();
            }
        }
        activity.watermarkDialog.dismiss();
    }

    public VideoEditorAdClickListener(VideoEditorActivity activity, Button watchButton, Button cancelButton, TextView titleView, TextView descriptionView) {
        this.activity = activity;
        this.watchButton = watchButton;
        this.cancelButton = cancelButton;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
    }
}
