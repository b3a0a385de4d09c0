package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import ads.helper.AdUtils;

/**
 * Offers a rewarded ad in exchange for removing the watermark.
 */
public final class VideoEditorAdClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView labelView;
    public final TextView detailView;

    @Override
    public final void onClick(View view) {
        VideoEditorActivity videoEditorActivity = this.activity;
        Button button = this.primaryButton;
        Button button2 = this.secondaryButton;
        TextView textView = this.labelView;
        TextView textView2 = this.detailView;
        if (MyApplication.isNetworkConnected(videoEditorActivity)) {
            // The flag is cleared before show, so a second tap falls through to the toast instead
            // of showing the same ad again.
            if (AdUtils.rewardedLoading) {
                AdUtils.rewardedLoading = false;
                WatermarkAdCallback watermarkAdCallback = new WatermarkAdCallback(videoEditorActivity, button, button2, textView, textView2);
                // The dialog stays open here because of the return. The callback receives the
                // buttons and labels it updates.
                AdUtils.rewardedAd.show(videoEditorActivity, watermarkAdCallback);
                return;
            } else {
                Toast.makeText(videoEditorActivity, "Ads loading issue!", Toast.LENGTH_SHORT).show();
            }
        }
        // Reached when offline or when no ad is ready. In both cases the dialog closes without an
        // ad.
        videoEditorActivity.watermarkDialog.dismiss();
    }

    public VideoEditorAdClickListener(VideoEditorActivity videoEditorListActivity, Button button, Button button2, TextView textView, TextView textView2) {
        this.activity = videoEditorListActivity;
        this.primaryButton = button;
        this.secondaryButton = button2;
        this.labelView = textView;
        this.detailView = textView2;
    }
}
