/*
 * Retries loading the category list after a network check. When connected, it shows the list and
 * the loading animation, attaches a new CategoryScrollListener and calls loadVideos. Otherwise it
 * keeps the network error layout up. The scroll-to-top button is hidden either way.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

public final class VideoCategoryRetryClickListener implements View.OnClickListener {
    public final VideoCategoryActivity activity;

    @Override
    public final void onClick(View view) {
        if (MyApplication.isNetworkConnected(activity)) {
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.networkLayout.setVisibility(View.GONE);
            activity.loadingAnimation.setVisibility(View.VISIBLE);
            activity.scrollToTopFab.hide();
            activity.recyclerView.addOnScrollListener(new CategoryScrollListener(activity));
            activity.loadVideos();
            return;
        }
        // Offline, the list is hidden so only the network layout shows until the next tap.
        activity.recyclerView.setVisibility(View.GONE);
        activity.networkLayout.setVisibility(View.VISIBLE);
        activity.loadingAnimation.setVisibility(View.GONE);
        activity.scrollToTopFab.hide();
    }

    public VideoCategoryRetryClickListener(VideoCategoryActivity activity) {
        this.activity = activity;
    }
}
