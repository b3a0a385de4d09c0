/*
 * On each scroll of the search results, copies the layout manager's counts into the activity,
 * toggles the scroll-to-top button and the end texts, and decides whether to page. isLoading
 * prevents overlapping loads: it is set when a load is scheduled and never cleared here. After 500
 * ms, the next page is requested while nextPage is below lastLoadedPage. Otherwise the
 * end-of-results text is shown.
 */
package app.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.lyricalvideopro.activity.SearchTemplateActivity;

public class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final SearchTemplateActivity activity;

    public SearchScrollListener(SearchTemplateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.visibleItemCount = activity.layoutManager.getChildCount();
        activity.totalItemCount = activity.layoutManager.getItemCount();
        // Only the first span's entry of the per-span position array is used.
        activity.firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPositions(null)[0];
        // Example: position 9 shows the button, and 8 hides it.
        if (activity.firstVisiblePosition > 8) {
            activity.scrollToTopFab.show();
        } else {
            activity.scrollToTopFab.hide();
        }
        // At the bottom, the end texts appear according to the flags; anywhere above, both are
        // hidden.
        if (!activity.recyclerView.canScrollVertically(1)) {
            if (activity.isRefreshing)
                activity.noMorePostAltText.setVisibility(View.VISIBLE);
            if (activity.hasNoMore)
                activity.noMorePostText.setVisibility(View.VISIBLE);

        } else {
            activity.noMorePostText.setVisibility(View.GONE);
            activity.noMorePostAltText.setVisibility(View.GONE);
        }
        if (!activity.isLoading) {
            int itemsOffScreen = activity.totalItemCount - activity.visibleItemCount;
            int firstVisible = activity.firstVisiblePosition;


            // Example: 30 items with 8 on screen gives 22, so loading starts once the first
            // visible position reaches 22.
            if (itemsOffScreen <= firstVisible) {
                activity.progressLayout.setVisibility(View.VISIBLE);
                // The flag is set before the delay, so further scrolling cannot queue a second
                // load.
                activity.isLoading = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: nextPage 1 with lastLoadedPage 3 becomes 2 and loads; nextPage
                        // 3 sets hasNoMore instead.
                        if (activity.nextPage < activity.lastLoadedPage) {
                            activity.hasNoMore = false;
                            activity.noMorePostAltText.setVisibility(View.GONE);
                            activity.noMorePostText.setVisibility(View.GONE);
                            activity.nextPage += 1;
                            Log.println(Log.ASSERT, "asdf", activity.nextPage + "==" + activity.lastLoadedPage + ">>" + activity.firstVisiblePosition);
                            activity.loadMoreTemplates();
                        } else {
                            activity.hasNoMore = true;
                            activity.progressLayout.setVisibility(View.GONE);
                            activity.noMorePostText.setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
            }
        }
    }
}
