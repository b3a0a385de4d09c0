package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

import app.adapter.TemplateListAdapter;
import app.data.model.TemplateListResponse;

import java.util.Objects;

/**
 * Applies the first page of category videos. A null response is treated as the request-limit case,
 * with a one-minute toast.
 */
public final class VideoCategoryResultObserver implements Observer {
    public final VideoCategoryActivity activity;

    @Override // Observer
    public final void onChanged(Object obj) {
        VideoCategoryActivity activity2 = this.activity;
        TemplateListResponse templateListResponse = (TemplateListResponse) obj;
        Objects.requireNonNull(activity2);
        if (templateListResponse != null) {
            // Stored before the null check on the list, so lastLoadedPage moves even when the
            // templates list is null.
            activity2.lastLoadedPage = templateListResponse.getNextPage();
            if (templateListResponse.getTemplates() != null) {
                activity2.recyclerView.setVisibility(View.VISIBLE);
                activity2.videos.size();
                // This runs one step past the end, so a null slot follows each full group of four.
                // For example, 8 templates put nulls at 4 and 8, and currentPage ends at 12.
                // add(i, null) needs i <= videos.size().
                for (int i = 0; i <= templateListResponse.getTemplates().size(); i++) {
                    if (i % 4 == 0 && i != 0) {
                        activity2.currentPage = i + 4;
                        activity2.videos.add(i, null);
                    }
                    if (i < templateListResponse.getTemplates().size()) {
                        activity2.videos.add(templateListResponse.getTemplates().get(i));
                    }
                }
                TemplateListAdapter templateListAdapter = activity2.adapter;
                // The adapter shares the activity's videos list, so later page appends are shown
                // through it.
                templateListAdapter.items = activity2.videos;
                templateListAdapter.notifyDataSetChanged();
                activity2.loadingAnimation.setVisibility(View.GONE);
                activity2.swipeRefreshLayout.setRefreshing(false);
                activity2.isLoading = false;
                return;
            }
            return;
        }
        Toast.makeText(activity2, "Maximum request exceeded please try after 1 minute.", 0).show();
        activity2.swipeRefreshLayout.setRefreshing(false);
    }

    public VideoCategoryResultObserver(VideoCategoryActivity videoCategoryActivity) {
        this.activity = videoCategoryActivity;
    }
}
