/*
 * Shares the saved video with one app chosen by package name. The file at activity.videoPath is
 * exposed through the app's FileProvider as a content URI, attached with a read grant and the
 * share text, and the intent is limited to that package. If that app is not installed,
 * startActivity throws and a toast asks the user to install it.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;

import java.io.File;

public final class FacebookShareListener implements View.OnClickListener {
    public final SavedVideoActivity activity;

    public FacebookShareListener(SavedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        Uri videoUri = FileProvider.getUriForFile(activity.getApplicationContext(),
                "com.jaltenor.lyricalvideopro.provider", new File(activity.videoPath));
        // Without this flag the receiving app could not open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share) + activity.getPackageName());

        shareIntent.setPackage("com.facebook.katana");
        try {
            // Started directly: a chooser always resolves, so a missing app would never reach the toast.
            activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Please Install Facebook",
                    Toast.LENGTH_LONG).show();
        }
    }
}
