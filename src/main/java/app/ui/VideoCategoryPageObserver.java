package app.ui;

import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;

import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

import app.data.model.TemplateListResponse;

import java.util.ArrayList;

/**
 * Appends a later page of category videos. A null response (the request limit) shows the
 * alternate end text and retries after a minute.
 */
public final class VideoCategoryPageObserver implements Observer {
    public final VideoCategoryActivity activity;
    public final ArrayList items;

    @Override // Observer
    public final void onChanged(Object value) {
        TemplateListResponse response = (TemplateListResponse) value;
        if (response != null) {
            activity.lastLoadedPage = response.getNextPage();
            if (response.getTemplates() != null) {
                // This is the count before the append and marks where the inserted range starts.
                int size = activity.videos.size();
                // The loop runs to size inclusive, with a null wherever i % 4 == 2. For example,
                // 10 templates give nulls at 2, 6 and 10. Each add(i, null) needs i <=
                // items.size().
                for (int i = 0; i <= response.getTemplates().size(); i++) {
                    if (i % 4 == 2) {
                        items.add(i, null);
                    }
                    if (i < response.getTemplates().size()) {
                        items.add(response.getTemplates().get(i));
                    }
                    // pageOffset grows by size + 1 in the loop and then by 4. For example, 10
                    // templates add 15.
                    activity.pageOffset++;
                }
                activity.pageOffset += 4;
                activity.videos.addAll(items);
                activity.adapter.notifyItemRangeInserted(size, activity.videos.size() - size);
                activity.progressLayout.setVisibility(View.GONE);
                activity.isLoading = false;
                return;
            }
            return;
        }
        activity.noMorePostAltText.setVisibility(View.VISIBLE);
        activity.progressLayout.setVisibility(View.GONE);
        activity.isRefreshing = true;
        // After one minute, CategoryRetryRunnable runs. This matches the one-minute wait shown
        // on the first page.
        new Handler().postDelayed(new CategoryRetryRunnable(activity), 60000);
    }

    public VideoCategoryPageObserver(VideoCategoryActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }
}
