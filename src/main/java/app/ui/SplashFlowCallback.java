/*
 * Runs once the splash screen's permission request resolves. If permission is granted, the device
 * is online and not blocked, the stored weekday decides whether remote data is refreshed. On the
 * same weekday as stored, it goes straight to the app-open dialog or to MainActivity. Otherwise it
 * saves the weekday and starts fetchFirebaseData. Denial closes the task's activities.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import com.jaltenor.lyricalvideopro.MainActivity;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.SplashScreenActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.gun0912.tedpermission.PermissionListener;

public class SplashFlowCallback implements PermissionListener {
    public final SplashScreenActivity activity;

    public SplashFlowCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {

        // "EEEE" gives the full weekday name in the default locale, so the same weekday a week
        // later also counts as a match.
        String days = new SimpleDateFormat("EEEE").format(new Date());

        if (MyApplication.isNetworkConnected(activity)) {
            if (!MyApplication.isBlocked(activity)) {

                // On the first run, the flag is cleared. A stored weekday then ends the flow here;
                // without one, the code falls through to save it and fetch.
                if (SplashScreenActivity.adsPrefs.getBoolean("isFirst", true)) {
                    SplashScreenActivity.adsEditor.putBoolean("isFirst", false).apply();

                    if (SplashScreenActivity.adsPrefs.getString("days", null) != null) {
                        return;
                    }
                } else {

                    // On later runs, a missing weekday ends the flow, a matching one skips the
                    // fetch, and a different one falls through to save and fetch.
                    if (SplashScreenActivity.adsPrefs.getString("days", null) == null)
                        return;

                    if (SplashScreenActivity.adsPrefs.getString("days", null).equals(days)) {
                        if (SplashScreenActivity.adsPrefs.getBoolean("show_popup", false)) {
                            SplashScreenActivity.showAppOpenDialog(activity);
                        } else {

                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            activity.finish();
                        }
                        return;
                    }
                }
                // The weekday is saved before the fetch starts, so the next launch on this weekday
                // takes the matching branch.
                SplashScreenActivity.adsEditor.putString("days", days).apply();
                SplashScreenActivity.fetchFirebaseData(activity);
            } else {
                Toast.makeText(activity, "something went wrong!!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onPermissionDenied(List<String> permissions) {
        activity.finishAffinity();
    }
}
