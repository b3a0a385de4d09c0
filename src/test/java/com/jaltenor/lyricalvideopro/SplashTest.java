package com.jaltenor.lyricalvideopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.jaltenor.lyricalvideopro.activity.SplashScreenActivity;
import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.video.main.loader.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launchStoresTokenAndBothCategoryPagesThenOpensHome() {
        TestSupport.server();
        SplashScreenActivity splash = TestSupport.launch(true);
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getSharedPreferences("first", 0).getString(app.getString(R.string.TXT_TOKEN), null));
        MainActivity home = TestSupport.next(splash, MainActivity.class);
        assertEquals(new AdLoader(app).getAllCategories().size(), home.categories.size());
        assertTrue(home.categories.size() >= 3);
        ListView list = home.findViewById(R.id.category_list);
        list.performItemClick(list, 0, 0);
        VideoCategoryActivity category = TestSupport.next(home, VideoCategoryActivity.class);
        assertEquals(String.valueOf(home.categories.get(0).getId()), category.categoryId);
    }
}
