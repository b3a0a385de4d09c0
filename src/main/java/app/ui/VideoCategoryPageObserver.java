package app.ui;

import android.os.Handler;

import androidx.lifecycle.Observer;

import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

import app.data.model.TemplateListResponse;

import java.util.ArrayList;

/**
 * Appends a later page of category videos. A null response marks the end of the list.
 */
public final class VideoCategoryPageObserver implements Observer {
    public final VideoCategoryActivity activity;
    public final ArrayList items;

    @Override // Observer
    public final void onChanged(Object obj) {
        VideoCategoryActivity activity2 = this.activity;
        ArrayList arrayList = this.items;
        TemplateListResponse templateListResponse = (TemplateListResponse) obj;
        if (templateListResponse != null) {
            activity2.lastLoadedPage = templateListResponse.getNextPage();
            if (templateListResponse.getTemplates() != null) {
                // This is the count before the append and marks where the inserted range starts.
                int size = activity2.videos.size();
                // The loop runs to size inclusive, with a null wherever i % 4 == 2. For example,
                // 10 templates give nulls at 2, 6 and 10. Each add(i, null) needs i <=
                // arrayList.size().
                for (int i = 0; i <= templateListResponse.getTemplates().size(); i++) {
                    if (i % 4 == 2) {
                        arrayList.add(i, null);
                    }
                    if (i < templateListResponse.getTemplates().size()) {
                        arrayList.add(templateListResponse.getTemplates().get(i));
                    }
                    // currentPage grows by size + 1 in the loop and then by 4. For example, 10
                    // templates add 15.
                    activity2.currentPage++;
                }
                activity2.currentPage += 4;
                activity2.videos.addAll(arrayList);
                activity2.adapter.notifyItemRangeInserted(size, activity2.videos.size() - size);
                activity2.progressLayout.setVisibility(8);
                activity2.isLoading = false;
                return;
            }
            return;
        }
        activity2.noMorePostAltText.setVisibility(0);
        activity2.progressLayout.setVisibility(8);
        activity2.isRefreshing = true;
        // After one minute, CategoryAdsResetRunnable runs. This matches the one-minute wait shown
        // on the first page.
        new Handler().postDelayed(new CategoryAdsResetRunnable(activity2), 60000);
    }

    public VideoCategoryPageObserver(VideoCategoryActivity videoCategoryActivity, ArrayList arrayList) {
        this.activity = videoCategoryActivity;
        this.items = arrayList;
    }
}
