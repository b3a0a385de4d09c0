package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

/**
 * Retries loading the category after a connectivity check.
 */
public final class VideoCategoryRetryClickListener implements View.OnClickListener {
    public final VideoCategoryActivity activity;

    @Override
    public final void onClick(View view) {
        VideoCategoryActivity videoCategoryActivity = this.activity;
        // When the device is online, the list is shown and a load starts. Otherwise the no-network
        // layout stays visible.
        if (MyApplication.isNetworkConnected(videoCategoryActivity)) {
            videoCategoryActivity.recyclerView.setVisibility(View.VISIBLE);
            videoCategoryActivity.networkLayout.setVisibility(View.GONE);
            videoCategoryActivity.loadingAnimation.setVisibility(View.VISIBLE);
            // The scroll-to-top button is hidden in both branches, because the list is back at its
            // start.
            videoCategoryActivity.scrollToTopFab.hide();
            // A new CategoryScrollListener is added on every successful retry.
            videoCategoryActivity.recyclerView.addOnScrollListener(new CategoryScrollListener(videoCategoryActivity));
            videoCategoryActivity.loadVideos();
            return;
        }
        videoCategoryActivity.recyclerView.setVisibility(View.GONE);
        videoCategoryActivity.networkLayout.setVisibility(View.VISIBLE);
        videoCategoryActivity.loadingAnimation.setVisibility(View.GONE);
        videoCategoryActivity.scrollToTopFab.hide();
    }

    public VideoCategoryRetryClickListener(VideoCategoryActivity videoCategoryActivity) {
        this.activity = videoCategoryActivity;
    }
}
