package app.ui;

import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;

import com.jaltenor.lyricalvideopro.activity.SearchTemplateActivity;

import app.data.model.TemplateListResponse;

import java.util.ArrayList;

/**
 * Appends a later page of search results. A null response (the request limit) shows the alternate
 * end text and retries after a minute.
 */
public final class SearchTemplatePageObserver implements Observer {
    public final SearchTemplateActivity activity;
    public final ArrayList items;

    @Override // Observer
    public final void onChanged(Object value) {
        TemplateListResponse response = (TemplateListResponse) value;
        if (response != null) {
            activity.lastLoadedPage = response.getNextPage();
            if (response.getTemplates() != null) {
                // This is the list size before the append, taken as the start of the inserted
                // range.
                int size = activity.templates.size();
                // The loop runs to size inclusive and puts a null at every index where i % 4 == 2.
                // For example, 10 templates give nulls at 2, 6 and 10. pageOffset grows by size +
                // 1 in the loop and then by 4, so 10 templates add 15.
                for (int i = 0; i <= response.getTemplates().size(); i++) {
                    if (i % 4 == 2) {
                        // This inserts into the passed-in list, so i must not exceed
                        // items.size().
                        items.add(i, null);
                    }
                    if (i < response.getTemplates().size()) {
                        items.add(response.getTemplates().get(i));
                    }
                    activity.pageOffset++;
                }
                activity.pageOffset += 4;
                activity.templates.addAll(items);
                activity.adapter.notifyItemRangeInserted(size, activity.templates.size() - size);
                activity.progressLayout.setVisibility(View.GONE);
                activity.isLoading = false;
                return;
            }
            return;
        }
        activity.noMorePostAltText.setVisibility(View.VISIBLE);
        activity.progressLayout.setVisibility(View.GONE);
        activity.isRefreshing = true;
        // Runs SearchRetryRunnable after one minute. That matches the wait the first-page
        // observer tells the user about.
        new Handler().postDelayed(new SearchRetryRunnable(activity), 60000);
    }

    public SearchTemplatePageObserver(SearchTemplateActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }
}
