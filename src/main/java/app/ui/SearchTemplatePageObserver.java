package app.ui;

import android.os.Handler;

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
    public final void onChanged(Object obj) {
        SearchTemplateActivity activity2 = this.activity;
        ArrayList arrayList = this.items;
        TemplateListResponse templateListResponse = (TemplateListResponse) obj;
        if (templateListResponse != null) {
            activity2.lastLoadedPage = templateListResponse.getNextPage();
            if (templateListResponse.getTemplates() != null) {
                // This is the list size before the append, taken as the start of the inserted
                // range.
                int size = activity2.templates.size();
                // The loop runs to size inclusive and puts a null at every index where i % 4 == 2.
                // For example, 10 templates give nulls at 2, 6 and 10. pageOffset grows by size +
                // 1 in the loop and then by 4, so 10 templates add 15.
                for (int i = 0; i <= templateListResponse.getTemplates().size(); i++) {
                    if (i % 4 == 2) {
                        // This inserts into the passed-in list, so i must not exceed
                        // arrayList.size().
                        arrayList.add(i, null);
                    }
                    if (i < templateListResponse.getTemplates().size()) {
                        arrayList.add(templateListResponse.getTemplates().get(i));
                    }
                    activity2.pageOffset++;
                }
                activity2.pageOffset += 4;
                activity2.templates.addAll(arrayList);
                activity2.adapter.notifyItemRangeInserted(size, activity2.templates.size() - size);
                activity2.progressLayout.setVisibility(8);
                activity2.isLoading = false;
                return;
            }
            return;
        }
        activity2.noMorePostAltText.setVisibility(0);
        activity2.progressLayout.setVisibility(8);
        activity2.isRefreshing = true;
        // Runs SearchAdsResetRunnable after one minute. That matches the wait the first-page
        // observer tells the user about.
        new Handler().postDelayed(new SearchAdsResetRunnable(activity2), 60000);
    }

    public SearchTemplatePageObserver(SearchTemplateActivity searchTemplateActivity, ArrayList arrayList) {
        this.activity = searchTemplateActivity;
        this.items = arrayList;
    }
}
