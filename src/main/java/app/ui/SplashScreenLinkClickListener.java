/*
 * Opens the link saved under dialog_link in the activity's static ads preferences with an
 * ACTION_VIEW intent.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaltenor.lyricalvideopro.activity.SplashScreenActivity;

public final class SplashScreenLinkClickListener implements View.OnClickListener {
    public final SplashScreenActivity activity;

    @Override
    public final void onClick(View view) {
        // The preference is read on each click, so a link stored after the listener was set still
        // applies.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SplashScreenActivity.adsPrefs.getString("dialog_link", null)));
        activity.startActivity(intent);
    }

    public SplashScreenLinkClickListener(SplashScreenActivity activity) {
        this.activity = activity;
    }
}
