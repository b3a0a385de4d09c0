/*
 * Retry action for the category list: it clears the refreshing flag, hides the alternate end text,
 * shows the progress layout and asks for more videos.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

public class CategoryRetryRunnable implements Runnable {
    public final VideoCategoryActivity activity;

    public CategoryRetryRunnable(VideoCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With isRefreshing cleared, the scroll listener stops showing the alternate text at the
        // bottom while this load runs.
        activity.isRefreshing = false;
        activity.noMorePostAltText.setVisibility(View.GONE);
        activity.progressLayout.setVisibility(View.VISIBLE);
        activity.loadMoreVideos();
    }
}
