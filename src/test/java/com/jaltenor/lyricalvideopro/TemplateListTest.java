/*
 * Runs VideoCategoryActivity and SearchTemplateActivity against the data that AppServer serves,
 * with the server started by the @Before method. insertions registers an AdapterDataObserver that
 * records each inserted range as a start and a count. names turns an item list into template
 * names, with "ad" for null slots. Together they let paging be checked as plain lists. The
 * category tests open "Latest" as the home screen does, then follow paging to its end, the offline
 * layout with its retry, and a pull to refresh after an offline start; the last test pages through
 * a search.
 */
package com.jaltenor.lyricalvideopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltenor.lyricalvideopro.activity.SearchTemplateActivity;
import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;
import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.video.main.data.download.DownloadInfo;

/** Category pages, offline retry and search, against the server stand-in's data.json. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // Each activity below fetches its pages from this server, so it has to be running before
        // the activity is built.
        TestSupport.server();
    }

    /** Names in list order, "ad" for an ad slot. */
    private static List<String> names(List<DownloadInfo> items) {
        List<String> names = new ArrayList<>();
        for (DownloadInfo item : items) {
            names.add(item == null ? "ad" : item.getName());
        }
        return names;
    }

    /** Each range the adapter is told of as inserted: start, count. */
    private static List<Integer> insertions(RecyclerView.Adapter<?> adapter) {
        List<Integer> inserted = new ArrayList<>();
        // The returned list is filled live as the adapter reports changes. The observer must be
        // registered right after setup, because ranges inserted before registration are not
        // recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Each insertion adds two numbers, so [2, 3] means one insertion of three items
                // starting at position 2.
                inserted.addAll(Arrays.asList(start, count));
            }
        });
        return inserted;
    }

    private VideoCategoryActivity category() {
        // as the home screen opens "Latest" (every template, newest first, two a page)
        Intent intent = new Intent(app, VideoCategoryActivity.class).putExtra("cat", 1).putExtra("name", "Latest");
        // setup() takes the activity through create, start and resume, so it is visible before the
        // test touches it.
        return Robolectric.buildActivity(VideoCategoryActivity.class, intent).setup().get();
    }

    @Test
    public void categoryPagesAppendAtTheEndUntilTheLastThenATapOpensTheTemplate() {
        VideoCategoryActivity a = category();
        List<Integer> inserted = insertions(a.adapter);
        assertEquals("Latest", a.categoryName.getText().toString());
        // the first page fits on the screen, so its end is reached and page 2 is appended with
        // the ad slot its observer puts after the second template of a page
        TestSupport.idleUntil(() -> a.videos.size() == 5, 10000);
        // Trace: page 1 puts Happy Birthday and Green Heart at positions 0 and 1. Page 2 adds Red
        // Rose, Blue Sky and the ad slot, which is the single insertion of start 2 and count 3
        // checked next.
        assertEquals(Arrays.asList("Happy Birthday", "Green Heart", "Red Rose", "Blue Sky", "ad"), names(a.videos));
        assertEquals(5, a.adapter.getItemCount());
        assertEquals(Arrays.asList(2, 3), inserted);
        // Idling a second before the check shows that hasNoMore is still false after any pending
        // posts, so the end can only be found by the scroll below.
        TestSupport.settle(1000);
        assertFalse(a.hasNoMore);
        // Scrolling far past the content height reaches the end of the list. The activity is then
        // expected to set hasNoMore, show noMorePostText and hide progressLayout.
        a.recyclerView.scrollBy(0, 100000);
        TestSupport.idleUntil(() -> a.hasNoMore && a.noMorePostText.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        // no native ad is loaded (adsReady stays false), so the slot shows neither card nor ad
        View slot = a.recyclerView.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.GONE, slot.findViewById(R.id.card).getVisibility());
        assertEquals(View.GONE, slot.findViewById(R.id.ad_view).getVisibility());
        // A further second of idling must leave five items: reaching the end appends nothing more.
        TestSupport.settle(1000);
        assertEquals(5, a.videos.size());

        // The scroll and settle let row 0 be bound again, since findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        a.recyclerView.scrollToPosition(0);
        TestSupport.settle(200);
        a.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        VideoCreateActivity page = TestSupport.next(a, VideoCreateActivity.class);
        // assertSame checks that the page got the very object from the list, not an equal copy.
        assertSame(a.videos.get(0), page.template);
    }

    @Test
    public void offlineShowsTheRetryLayoutAndRetryLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting null makes the activity
        // see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoCategoryActivity a = category();
        assertEquals(View.VISIBLE, a.networkLayout.getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        // A retry while still offline must leave the retry layout in place.
        a.retryButton.performClick();
        assertEquals(View.VISIBLE, a.networkLayout.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, the retry hides networkLayout and loads page 1, whose first
        // two names match the online test.
        a.retryButton.performClick();
        assertEquals(View.GONE, a.networkLayout.getVisibility());
        TestSupport.idleUntil(() -> a.videos.size() >= 2, 10000);
        assertEquals(Arrays.asList("Happy Birthday", "Green Heart"), names(a.videos.subList(0, 2)));
    }

    @Test
    public void aPullToRefreshOnceOnlineAfterAnOfflineStartPagesOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoCategoryActivity a = category();
        shadowOf(cm).setActiveNetworkInfo(online);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection, which fires a pull without a touch gesture. The lookup throws
        // NoSuchFieldException if the field is absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.swipeRefreshLayout)).onRefresh();
        // Five items, as in the first test, show that the refresh loads page 1 and then page 2
        // after an offline start.
        TestSupport.idleUntil(() -> a.videos.size() == 5, 10000);
    }

    @Test
    public void searchShowsTheMatchingTemplates() {
        SearchTemplateActivity s = Robolectric.buildActivity(SearchTemplateActivity.class,
                new Intent(app, SearchTemplateActivity.class)).setup().get();
        List<Integer> inserted = insertions(s.adapter);
        s.searchInput.setText(" e ");
        s.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // two a page: the second page is appended when the first one's end shows
        TestSupport.idleUntil(() -> s.templates.size() == 3, 10000);
        assertEquals(Arrays.asList("Blue Sky", "Red Rose", "Green Heart"), names(s.templates));
        // Only the second page shows up as an insertion, with start 2 and count 1 for Green Heart.
        // The first page of two reaches the adapter without an onItemRangeInserted call.
        assertEquals(Arrays.asList(2, 1), inserted);
        TestSupport.idleUntil(() -> s.hasNoMore, 5000);
        // Once paging has stopped, the adapter's items must equal the activity's templates, so
        // both lists stay in step.
        assertEquals(s.templates, s.adapter.items);
    }
}
