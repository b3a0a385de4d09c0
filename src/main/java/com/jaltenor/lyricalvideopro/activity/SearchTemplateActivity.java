/*
 * Searches templates by the text typed in the toolbar field and shows them in a two-column
 * staggered grid. Submitting the field or pulling to refresh calls loadTemplates, which resets
 * paging to page 1 and asks VideoCategoryViewModel for that page. loadMoreTemplates asks for
 * nextPage with the same query. Network checks come first: offline, the grid gives way to the
 * network layout, and behind a VPN no request is made and a toast appears. The public paging
 * fields are state shared with SearchScrollListener and the observers, which receive this
 * activity.
 */
package com.jaltenor.lyricalvideopro.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.R;

import ads.helper.AdUtils;
import app.adapter.TemplateListAdapter;
import app.api.ApiClient;
import app.ui.SearchScrollListener;
import app.ui.SearchTemplateBackListener;
import app.ui.SearchTemplateObserver;
import app.ui.SearchTemplatePageObserver;
import app.video.main.data.download.DownloadInfo;
import app.video.main.listener.OnLoadMoreListener;
import app.video.main.viewmodel.category.VideoCategoryViewModel;

import java.util.ArrayList;

/**
 * Searches the templates by name, in the same grid as a category. loadTemplates fetches the first
 * page of the query and loadMoreTemplates the later ones.
 */
public class SearchTemplateActivity extends AppCompatActivity implements OnLoadMoreListener {

    public VideoCategoryViewModel viewModel;

    public EditText searchInput;
    /**
     * Empty until the first editor action, so a pull to refresh before any search sends an empty
     * query.
     */
    public String query = "";
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout progressLayout;
    public StaggeredGridLayoutManager layoutManager;
    public FloatingActionButton scrollToTopFab;
    public LinearLayout networkLayout;
    public TextView noMorePostText, noMorePostAltText;

    /**
     * The scroll counts and page numbers below are public, and this class writes only nextPage and
     * isLoading.
     */
    public int pageOffset;
    /**
     * Page the next request asks for; loadTemplates sets it to 1, and loadMoreTemplates sends it
     * as it stands without changing it.
     */
    public int nextPage = 1;
    public int lastLoadedPage;
    public int visibleItemCount, totalItemCount, firstVisiblePosition;
    public TemplateListAdapter adapter;
    public ArrayList<DownloadInfo> templates = new ArrayList<>();
    public boolean isLoading = false;
    public boolean isRefreshing = false, hasNoMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_template);
        Toolbar toolbar = findViewById(R.id.toolbar);
        searchInput = findViewById(R.id.search_text);
        recyclerView = findViewById(R.id.video_template);
        swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
        progressLayout = findViewById(R.id.progressBar);
        scrollToTopFab = findViewById(R.id.fab);
        networkLayout = findViewById(R.id.ll_network);
        noMorePostText = findViewById(R.id.no_more_post);
        noMorePostAltText = findViewById(R.id.no_more_post1);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        toolbar.setNavigationOnClickListener(new SearchTemplateBackListener(this));

        // Called for its effect before the view model is made; the returned service is not kept
        // here.
        ApiClient.getApiService(this);
        viewModel = new ViewModelProvider(this).get(VideoCategoryViewModel.class);
        // Two vertical columns; a staggered grid lets cells in a row have different heights.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateListAdapter(this, templates);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new SearchScrollListener(this));
        // Starts hidden; a click jumps straight to the first item and hides the button again.
        scrollToTopFab.hide();
        scrollToTopFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                scrollToTopFab.hide();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTemplates();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only search or enter, takes the trimmed text and restarts
                // from page 1. Returning true marks the action as handled.
                query = searchInput.getText().toString().trim();
                loadTemplates();
                return true;
            }
        });
    }

    /**
     * Starts the query over from the first page; SearchTemplateObserver applies the result.
     * Offline, the network layout shows instead of the list.
     */
    public void loadTemplates() {
        // The end-of-results state is reset before the network check, so the no-more-posts text
        // goes away even when offline.
        hasNoMore = false;
        noMorePostText.setVisibility(View.GONE);
        // Offline: the grid is swapped for the network layout and the refresh spinner stops;
        // nextPage and the results are left as they were.
        if (!MyApplication.isNetworkConnected(this)) {
            recyclerView.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // A new search always begins again at page 1.
        nextPage = 1;
        templates = new ArrayList<>();
        isLoading = true;
        progressLayout.setVisibility(View.VISIBLE);
        // The VPN check runs on the activity held by AdUtils, or on the application context when
        // that is null.
        if (!MyApplication.isBlocked(AdUtils.activity)) {
            // A new observer is attached for every search, tied to this activity's lifecycle.
            viewModel.searchTemplates(nextPage, query).observe(this, new SearchTemplateObserver(this));
        } else {
            // Blocked: spinner and progress stop and no request is sent.
            swipeRefreshLayout.setRefreshing(false);
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(this, "something went wrong!!", Toast.LENGTH_SHORT).show();
        }
    }

    /** Requests nextPage of the query; SearchTemplatePageObserver appends it. */
    public void loadMoreTemplates() {
        // Offline, nothing happens and no message is shown, unlike loadTemplates.
        if (MyApplication.isNetworkConnected(this)) {
            if (!MyApplication.isBlocked(AdUtils.activity)) {
                // Each page gets its own observer and a new empty list.
                viewModel.searchTemplates(nextPage, query).observe(this, new SearchTemplatePageObserver(this, new ArrayList<>()));
            } else {
                Toast.makeText(this, "something went wrong!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
