/*
 * On every scroll of the category list, copies the layout manager's counts into the activity's
 * fields, toggles the scroll-to-top button and the end-of-list texts, and decides whether to page.
 * All state is shared through the activity's public fields. isLoading guards paging: once it is
 * set here, no further load is scheduled until it is cleared. After a 500 ms delay, the next page
 * is requested while nextPage is below lastLoadedPage. Otherwise hasNoMore is set, the spinner is
 * hidden and the end text is shown.
 */
package app.ui;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

public class CategoryScrollListener extends RecyclerView.OnScrollListener {
    public final VideoCategoryActivity activity;

    public CategoryScrollListener(VideoCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.visibleItemCount = activity.layoutManager.getChildCount();
        activity.totalItemCount = activity.layoutManager.getItemCount();
        // findFirstVisibleItemPositions returns one position per span, allocating the array when
        // given null; only the first span's entry is used.
        activity.firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPositions(null)[0];
        // Example: a first visible position of 9 shows the button, and 8 hides it.
        if (activity.firstVisiblePosition > 8) {
            activity.scrollToTopFab.show();
        } else {
            activity.scrollToTopFab.hide();
        }
        // canScrollVertically(1) is false once the list cannot move further down, so the end texts
        // can only appear at the bottom; anywhere above, both are hidden.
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


            // Loads when totalItemCount minus visibleItemCount is at most firstVisiblePosition.
            // Example: 20 - 6 = 14 <= 14 loads; a firstVisiblePosition of 13 does not.
            if (itemsOffScreen <= firstVisible) {
                activity.progressLayout.setVisibility(View.VISIBLE);
                // The flag is set before the delay, so scroll events during the 500 ms wait and
                // the load do not schedule duplicate loads.
                activity.isLoading = true;
                // A Handler built without a looper uses the current thread's. This listener runs
                // on the UI thread, so the delayed Runnable can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: nextPage 2 with lastLoadedPage 5 becomes 3 and loads; nextPage
                        // 5 marks the end instead.
                        if (activity.nextPage < activity.lastLoadedPage) {
                            activity.hasNoMore = false;
                            activity.noMorePostAltText.setVisibility(View.GONE);
                            activity.noMorePostText.setVisibility(View.GONE);
                            activity.nextPage += 1;
                            Log.println(Log.ASSERT, "asdf", activity.nextPage + "==" + activity.lastLoadedPage + ">>" + activity.firstVisiblePosition);
                            activity.loadMoreVideos();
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
