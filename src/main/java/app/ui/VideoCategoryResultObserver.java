/*
 * Handles the first page of category videos. Templates go into the activity's videos list, with
 * null entries at positive multiples of four. The adapter is then pointed at that list and fully
 * rebound, and the loading animation and refresh spinner stop. A null response is taken as the
 * request limit and only shows a toast and stops the spinner. A missing template list stops after
 * the next page is recorded.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

import app.data.model.TemplateListResponse;

public final class VideoCategoryResultObserver implements Observer {
    public final VideoCategoryActivity activity;

    @Override // Observer
    public final void onChanged(Object value) {
        TemplateListResponse response = (TemplateListResponse) value;
        if (response != null) {
            activity.lastLoadedPage = response.getNextPage();
            if (response.getTemplates() != null) {
                activity.recyclerView.setVisibility(View.VISIBLE);
                // This runs one step past the end, so a null slot follows each full group of four.
                // For example, 8 templates put nulls at 4 and 8, and pageOffset ends at 12.
                // add(i, null) needs i <= videos.size().
                for (int i = 0; i <= response.getTemplates().size(); i++) {
                    if (i % 4 == 0 && i != 0) {
                        activity.pageOffset = i + 4;
                        activity.videos.add(i, null);
                    }
                    if (i < response.getTemplates().size()) {
                        activity.videos.add(response.getTemplates().get(i));
                    }
                }
                activity.adapter.items = activity.videos;
                // A full rebind is used because the null inserts can shift rows already in the
                // list.
                activity.adapter.notifyDataSetChanged();
                activity.loadingAnimation.setVisibility(View.GONE);
                activity.swipeRefreshLayout.setRefreshing(false);
                activity.isLoading = false;
                return;
            }
            return;
        }
        Toast.makeText(activity, "Maximum request exceeded please try after 1 minute.", Toast.LENGTH_SHORT).show();
        activity.swipeRefreshLayout.setRefreshing(false);
    }

    public VideoCategoryResultObserver(VideoCategoryActivity activity) {
        this.activity = activity;
    }
}
