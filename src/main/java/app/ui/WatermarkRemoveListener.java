/*
 * Click handler that, when the device is online and AdUtils.rewardedLoading is true, clears that
 * flag and shows the rewarded ad with a WatermarkAdDismissCallback bound to the dialog's views.
 * Otherwise it closes the watermark dialog, showing a toast first only when online.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import ads.helper.AdUtils;

public final class WatermarkRemoveListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final Button watchButton, cancelButton;
    public final TextView titleView, descriptionView;

    public WatermarkRemoveListener(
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
    public final void onClick(View v) {
        if (MyApplication.isNetworkConnected(activity)) {
            if (AdUtils.rewardedLoading) {
                // The flag is cleared before showing, so a second tap cannot show the same ad
                // again.
                AdUtils.rewardedLoading = false;
                WatermarkAdDismissCallback adListener = new WatermarkAdDismissCallback(
                        activity, watchButton, cancelButton, titleView, descriptionView
                );
                AdUtils.rewardedAd.show(activity, adListener);
                // Returning here keeps the dialog open so the callback can update or dismiss it.
                return;
            } else {
                Toast.makeText(activity, "Ads loading issue!",
                                Toast.LENGTH_SHORT).show();
            }
        }
        // When offline, no toast appears and the dialog simply closes.
        activity.watermarkDialog.dismiss();
    }
}
