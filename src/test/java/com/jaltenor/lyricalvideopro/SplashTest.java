/*
 * Drives SplashScreenActivity through TestSupport.launch, which answers the storage permission
 * request, and checks where the splash goes next. With the default AppServer data it opens
 * MainActivity after storing the token and the categories. Bad data or a stopped server leads to a
 * maintenance dialog, a denial makes the splash finish, and FirebaseRemoteConfig.serverValues can
 * ask for a popup. Tests that change the shared server data or serverValues put them back in
 * finally blocks, so later tests see the original values. Waits go through TestSupport.idleUntil,
 * which runs the main looper until an activity is started or a dialog appears.
 */
package com.jaltenor.lyricalvideopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.jaltenor.lyricalvideopro.activity.SplashScreenActivity;
import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import appserver.AppServer;

import app.model.category.CategoryItem;
import app.video.main.loader.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Covers the whole start path: the token is saved in the "first" preferences, home lists what
     * DatabaseHelper stored (three categories with the default data), and a tap on the first row
     * opens that category by id.
     */
    @Test
    public void launchStoresTokenAndBothCategoryPagesThenOpensHome() {
        TestSupport.server();
        SplashScreenActivity splash = TestSupport.launch(true);
        // The splash works in the background and posts back to the main looper, so the test idles
        // for up to 20 s until the splash has started its next activity.
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getSharedPreferences("first", 0).getString(app.getString(R.string.TXT_TOKEN), null));
        MainActivity home = TestSupport.next(splash, MainActivity.class);
        // Comparing with the database count ties what home shows to what the splash stored, not
        // only to the server's three entries.
        assertEquals(new DatabaseHelper(app).getAllCategories().size(), home.categories.size());
        assertEquals(3, home.categories.size());
        ListView list = home.findViewById(R.id.category_list);
        // performItemClick at position 0 goes through the list's item click listener as a tap
        // would, without needing a laid-out row.
        list.performItemClick(list, 0, 0);
        VideoCategoryActivity category = TestSupport.next(home, VideoCategoryActivity.class);
        assertEquals(String.valueOf(home.categories.get(0).getId()), category.categoryId);
    }

    @Test
    public void everyCategoryPageIsStoredInOrderBeforeHome() {
        // Grows the server's categories from three to six by copying the second entry with ids 4
        // to 6, so the splash has to fetch further pages and store them in order.
        JsonArray categories = TestSupport.server().data.getAsJsonArray("categories");
        List<String> titles = new ArrayList<>(Arrays.asList("Latest", "Love", "Birthday", "Friends", "Sad", "Festival"));
        for (int id = 4; id <= 6; id++) {
            JsonObject category = categories.get(1).getAsJsonObject().deepCopy();
            category.addProperty("id", id);
            // For ids 4 to 6, id - 1 gives indexes 3 to 5, which are the last three titles; the
            // first three must match the server's own entries.
            category.addProperty("title", titles.get(id - 1));
            categories.add(category);
        }
        try {
            SplashScreenActivity splash = TestSupport.launch(true);
            TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
            List<String> stored = new ArrayList<>();
            for (CategoryItem item : new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllCategories()) {
                stored.add(item.getTitle());
            }
            assertEquals(titles, stored);
            TestSupport.next(splash, MainActivity.class);
        } finally {
            // Removing at index 3 until three remain puts the shared data back, even when an
            // assertion above failed.
            while (categories.size() > 3) {
                categories.remove(3);
            }
        }
    }

    @Test
    public void deniedStorageClosesTheApp() {
        // button2 is the dialog's negative button; after a short settle the splash is expected to
        // be finishing.
        SplashScreenActivity splash = TestSupport.launch(false);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button2).performClick();
        TestSupport.settle(200);
        assertTrue(splash.isFinishing());
    }

    /** Launches the splash and waits for the maintenance message. */
    private static void assertMaintenance() {
        TestSupport.launch(true);
        // The maintenance dialog is recognised only by its message containing "not available", so
        // a dialog with other wording fails here.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("not available"));
    }

    /** The server stand-in answers with one value of its data replaced. */
    private static void assertMaintenanceWith(String key, JsonElement value) {
        JsonObject data = TestSupport.server().data;
        // The old value is kept for the finally block, because JsonObject.add replaces the value
        // stored under an existing key.
        JsonElement kept = data.get(key);
        data.add(key, value);
        try {
            assertMaintenance();
        } finally {
            data.add(key, kept);
        }
    }

    @Test
    public void serverDownShowsTheMaintenanceMessage() {
        // With the server stopped the requests fail, which must lead to the same dialog as bad
        // data.
        AppServer.stop();
        assertMaintenance();
    }

    @Test
    public void anEmptyEmailListShowsTheMaintenanceMessage() {
        assertMaintenanceWith("emails", new JsonArray());
    }

    @Test
    public void anErrorStatusForTheCategoriesShowsTheMaintenanceMessage() {
        // without its page size the server stand-in answers 400
        assertMaintenanceWith("category_page_size", JsonNull.INSTANCE);
    }

    @Test
    public void secondLaunchTheSameWeekdaySkipsTheFetch() {
        // Marks an earlier launch on today's weekday name, formatted with "EEEE" in the default
        // locale. The splash is then expected to go straight to home without fetching, which
        // leaves banner_id unset in adsPrefs.
        RuntimeEnvironment.getApplication().getSharedPreferences("ads", 0).edit().putBoolean("isFirst", false)
                .putString("days", new SimpleDateFormat("EEEE").format(new Date())).apply();
        SplashScreenActivity splash = TestSupport.launch(true);
        TestSupport.next(splash, MainActivity.class);
        assertEquals(null, SplashScreenActivity.adsPrefs.getString("banner_id", null));
    }

    @Test
    public void remoteShowPopupOpensTheDialogWhoseButtonOpensTheLink() {
        TestSupport.server();
        // serverValues is a static map, so it is cleared in finally to keep later launches from
        // showing the popup.
        FirebaseRemoteConfig.serverValues.put("show_popup", "true");
        FirebaseRemoteConfig.serverValues.put("dialog_link", "https://example.org/app");
        try {
            SplashScreenActivity splash = TestSupport.launch(true);
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
            ShadowDialog.getLatestDialog().findViewById(R.id.rate_btn).performClick();
            // getNextStartedActivity also removes the intent; its data string must be the
            // dialog_link value set above.
            Intent link = shadowOf(splash).getNextStartedActivity();
            assertEquals("https://example.org/app", link.getDataString());
        } finally {
            FirebaseRemoteConfig.serverValues.clear();
        }
    }
}
