package app.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.jaltenor.lyricalvideopro.activity.SearchTemplateActivity;

import app.adapter.TemplateListAdapter;
import app.data.model.TemplateListResponse;

import java.util.Objects;

/**
 * Applies the first page of a template search to the activity's list. A null response is treated
 * as the request-limit case: the user gets a one-minute toast and the refresh spinner stops.
 */
public final class SearchTemplateObserver implements Observer {
    public final SearchTemplateActivity activity;

    @Override // Observer
    public final void onChanged(Object obj) {
        SearchTemplateActivity activity2 = this.activity;
        TemplateListResponse templateListResponse = (TemplateListResponse) obj;
        Objects.requireNonNull(activity2);
        if (templateListResponse != null) {
            // Stored before the null check on the list, so lastLoadedPage is set even when no
            // templates come back.
            activity2.lastLoadedPage = templateListResponse.getNextPage();
            if (templateListResponse.getTemplates() != null) {
                activity2.recyclerView.setVisibility(0);
                activity2.networkLayout.setVisibility(8);
                activity2.templates.size();
                // The loop runs one step past the last template, so a null slot also lands after a
                // full group. For example, 8 templates put nulls at indices 4 and 8, and
                // pageOffset ends at 12. Each add(i, null) needs i <= templates.size().
                for (int i = 0; i <= templateListResponse.getTemplates().size(); i++) {
                    if (i % 4 == 0 && i != 0) {
                        activity2.pageOffset = i + 4;
                        activity2.templates.add(i, null);
                    }
                    if (i < templateListResponse.getTemplates().size()) {
                        activity2.templates.add(templateListResponse.getTemplates().get(i));
                    }
                }
                TemplateListAdapter templateListAdapter = activity2.adapter;
                // The adapter is given the activity's own list, so later appends to templates are
                // what it renders.
                templateListAdapter.items = activity2.templates;
                templateListAdapter.notifyDataSetChanged();
                activity2.progressLayout.setVisibility(8);
                activity2.swipeRefreshLayout.setRefreshing(false);
                activity2.isLoading = false;
                return;
            }
            return;
        }
        Toast.makeText(activity2, "Maximum request exceeded please try after 1 minute.", 0).show();
        activity2.swipeRefreshLayout.setRefreshing(false);
    }

    public SearchTemplateObserver(SearchTemplateActivity searchTemplateActivity) {
        this.activity = searchTemplateActivity;
    }
}
