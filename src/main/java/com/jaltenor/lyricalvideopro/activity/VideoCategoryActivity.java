/*
 * Shows the videos of one category in a two-column staggered grid, with a banner ad,
 * pull-to-refresh, a retry button and a scroll-to-top button. The category id and name come from
 * the "cat" and "name" intent extras. loadVideos resets paging and asks VideoCategoryViewModel for
 * the first page, which VideoCategoryResultObserver observes. loadMoreVideos asks for the page
 * held in nextPage, which VideoCategoryPageObserver observes. The paging counters, the video list
 * and the loading flags are public fields shared with those observers and the listener classes.
 * The banner is paused, resumed and destroyed along with the activity's lifecycle.
 */
package com.jaltenor.lyricalvideopro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.R;

import com.google.android.gms.ads.AdView;
import app.ui.VideoCategoryBackClickListener;
import app.ui.VideoCategoryResultObserver;
import app.ui.VideoCategoryRetryClickListener;
import app.ui.VideoCategoryPageObserver;
import app.ui.CategoryScrollListener;
import app.adapter.TemplateListAdapter;
import app.video.main.listener.OnLoadMoreListener;
import app.video.main.viewmodel.category.VideoCategoryViewModel;
import app.video.main.data.download.DownloadInfo;
import app.api.ApiClient;
import ads.helper.AdUtils;

import java.util.ArrayList;

public class VideoCategoryActivity extends AppCompatActivity implements OnLoadMoreListener {

    public VideoCategoryViewModel viewModel;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LottieAnimationView loadingAnimation;
    public LinearLayout progressLayout;
    public StaggeredGridLayoutManager layoutManager;
    public int visibleItemCount;
    public TextView categoryName;
    public FloatingActionButton scrollToTopFab;
    public Button retryButton;
    public LinearLayout networkLayout;
    public TextView noMorePostText, noMorePostAltText;
    public AdView bannerAd;
    public RelativeLayout bannerLayout;
    public String categoryId;
    /**
     * pageOffset starts at defaultPage (0) and nextPage at 1. loadVideos sets nextPage back to 1,
     * and loadMoreVideos requests whatever value nextPage holds when it is called.
     */
    public int pageOffset = defaultPage;
    public int nextPage = defaultPage + 1;
    public int lastLoadedPage;

    public int totalItemCount;
    public TemplateListAdapter adapter;
    public ArrayList<DownloadInfo> videos = new ArrayList<>();
    public boolean isLoading = false;
    /**
     * hasNoMore is set back to false at the start of each loadVideos call.
     */
    public boolean isRefreshing = false, hasNoMore = false;
    public int firstVisiblePosition;

    /**
     * Page base that the paging fields are derived from; the first page requested is defaultPage +
     * 1.
     */
    public static final int defaultPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_video_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.video_template);
        swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
        loadingAnimation = findViewById(R.id.lottieAnimation);
        progressLayout = findViewById(R.id.progressBar);
        categoryName = findViewById(R.id.cat_name);
        scrollToTopFab = findViewById(R.id.fab);
        retryButton = findViewById(R.id.btn_retry);
        networkLayout = findViewById(R.id.ll_network);
        noMorePostText = findViewById(R.id.no_more_post);
        noMorePostAltText = findViewById(R.id.no_more_post1);
        bannerLayout = findViewById(R.id.bannerLayout);
        // The banner is kept so that onPause, onResume and onDestroy can control it.
        bannerAd = AdUtils.loadBanner(bannerLayout);


        Intent intent = getIntent();
        if (intent != null) {
            // A missing "cat" extra gives 0, so categoryId becomes "0"; the id is stored as a
            // string because it is passed to getCategoryVideos in that form.
            categoryId = String.valueOf(intent.getIntExtra("cat", 0));
            categoryName.setText(intent.getStringExtra("name"));
            Log.println(Log.ASSERT, "asd", intent.getStringExtra("name") + "==>" + categoryId);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        toolbar.setNavigationOnClickListener(new VideoCategoryBackClickListener(this));

        videos = new ArrayList<>();
        ApiClient.getApiService(this);
        viewModel = new ViewModelProvider(this).get(VideoCategoryViewModel.class);
        // Two columns laid out vertically, so the items fill two staggered columns as the list
        // scrolls down.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);


        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 50 off-screen item views ready for reuse.
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setHasFixedSize(true);
        adapter = new TemplateListAdapter(this, videos);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When online, the list is shown and the network message hidden, a new list is
                // started, and loadVideos runs 1000 ms later through a Handler bound to the
                // current thread's looper. When offline, the refresh spinner is stopped and the
                // network message is shown in place of the list.
                if (MyApplication.isNetworkConnected(VideoCategoryActivity.this)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    networkLayout.setVisibility(View.GONE);
                    videos = new ArrayList<>();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadVideos();
                        }
                    }, 1000);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    networkLayout.setVisibility(View.VISIBLE);
                    loadingAnimation.setVisibility(View.GONE);
                    scrollToTopFab.hide();
                }
            }
        });

        // The scroll listener is added online or offline, so a list that a later refresh loads
        // still pages on.
        recyclerView.addOnScrollListener(new CategoryScrollListener(VideoCategoryActivity.this));
        // First load. The loading animation is shown only when a request is about to be made;
        // offline, the network message is shown instead.
        if (MyApplication.isNetworkConnected(this)) {
            recyclerView.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            loadingAnimation.setVisibility(View.VISIBLE);
            scrollToTopFab.hide();
            loadVideos();
        } else {
            recyclerView.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.GONE);
            scrollToTopFab.hide();
        }


        // The retry handler is a separate class that receives this activity.
        retryButton.setOnClickListener(new VideoCategoryRetryClickListener(this));

        scrollToTopFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first item with no smooth scroll, then hides the button.
                recyclerView.scrollToPosition(0);
                scrollToTopFab.hide();
            }
        });
    }


    /**
     * Starts a fresh load: nextPage is reset to 1 (defaultPage + 1), the list is replaced and page
     * 1 is requested. When offline it does nothing, so it leaves the UI unchanged.
     */
    public void loadVideos() {
        hasNoMore = false;
        if (MyApplication.isNetworkConnected(this)) {
            nextPage = defaultPage + 1;
            videos = new ArrayList<>();
            // When blocked, no request is made; the refresh spinner and loading animation are
            // stopped and a toast is shown.
            if (!MyApplication.isBlocked(AdUtils.activity)) {
                viewModel.getCategoryVideos(nextPage, categoryId).observe(this, new VideoCategoryResultObserver(this));
            } else {
                swipeRefreshLayout.setRefreshing(false);
                loadingAnimation.setVisibility(View.GONE);
                Toast.makeText(this, "something went wrong!!", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Requests the page in nextPage for the same categoryId. When offline nothing happens; when
     * blocked only a toast is shown, and the refresh state is left unchanged.
     */
    public void loadMoreVideos() {
        if (MyApplication.isNetworkConnected(this)) {
            Log.println(Log.ASSERT, "asdf", nextPage + "");
            // Each call passes a new empty raw list to its own page observer.
            final ArrayList empty = new ArrayList<>();
            if (!MyApplication.isBlocked(AdUtils.activity)) {
                viewModel.getCategoryVideos(nextPage, categoryId).observe(this, new VideoCategoryPageObserver(this, empty));
            } else {
                Toast.makeText(this, "something went wrong!!", Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner may be null, so it is checked before it is released.
        if (bannerAd != null)
            bannerAd.destroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAd != null)
            bannerAd.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When blocked, the method returns early and the banner stays paused from onPause.
        if (MyApplication.isBlocked(AdUtils.activity)) {
            return;
        }
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }


}
