/*
 * Handles the first page of search results. Each template is appended to the activity's templates
 * list, and a null entry is inserted at list index i whenever the loop index i is a positive
 * multiple of four. The adapter is then pointed at that list and fully rebound. A null response is
 * treated as the request limit: a toast shows and the refresh spinner stops. A response without a
 * template list stops after the next page is recorded.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.jaltenor.lyricalvideopro.activity.SearchTemplateActivity;

import app.data.model.TemplateListResponse;

public final class SearchTemplateObserver implements Observer {
    public final SearchTemplateActivity activity;

    @Override // Observer
    public final void onChanged(Object value) {
        TemplateListResponse response = (TemplateListResponse) value;
        if (response != null) {
            // Stored before the null check on the list, so lastLoadedPage is set even when no
            // templates come back.
            activity.lastLoadedPage = response.getNextPage();
            if (response.getTemplates() != null) {
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.networkLayout.setVisibility(View.GONE);
                // Running to size inclusive gives a final multiple of four its null too.
                // pageOffset ends at that last multiple plus four, for example 12 for 8 templates,
                // and is left unchanged for fewer than four.
                for (int i = 0; i <= response.getTemplates().size(); i++) {
                    if (i % 4 == 0 && i != 0) {
                        activity.pageOffset = i + 4;
                        activity.templates.add(i, null);
                    }
                    if (i < response.getTemplates().size()) {
                        activity.templates.add(response.getTemplates().get(i));
                    }
                }
                activity.adapter.items = activity.templates;
                activity.adapter.notifyDataSetChanged();
                activity.progressLayout.setVisibility(View.GONE);
                activity.swipeRefreshLayout.setRefreshing(false);
                activity.isLoading = false;
                return;
            }
            return;
        }
        Toast.makeText(activity, "Maximum request exceeded please try after 1 minute.", Toast.LENGTH_SHORT).show();
        activity.swipeRefreshLayout.setRefreshing(false);
    }

    public SearchTemplateObserver(SearchTemplateActivity activity) {
        this.activity = activity;
    }
}
