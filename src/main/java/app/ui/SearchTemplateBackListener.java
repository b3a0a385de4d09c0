/*
 * Routes a click on the template search screen's back control to onBackPressed, giving it the same
 * effect as the system back key.
 */
package app.ui;

import android.view.View;

import com.jaltenor.lyricalvideopro.activity.SearchTemplateActivity;

public final class SearchTemplateBackListener implements View.OnClickListener {
    public final SearchTemplateActivity activity;

    public SearchTemplateBackListener(SearchTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
