/*
 * Retry action for template search: it clears the refreshing flag, hides the alternate end text,
 * shows the progress layout and asks for more templates.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.activity.SearchTemplateActivity;

public class SearchRetryRunnable implements Runnable {
    public final SearchTemplateActivity activity;

    public SearchRetryRunnable(SearchTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With isRefreshing cleared, the scroll listener stops showing the alternate text at the
        // bottom during this retry.
        activity.isRefreshing = false;
        activity.noMorePostAltText.setVisibility(View.GONE);
        activity.progressLayout.setVisibility(View.VISIBLE);
        activity.loadMoreTemplates();
    }
}
