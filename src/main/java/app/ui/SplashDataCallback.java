/*
 * Stores one page of categories fetched during the splash screen and drives paging through
 * SplashScreenActivity.loadCategories. Each response replaces activity.categoryItems, inserts
 * every category the database helper lacks, then requests the next page while pageNumber is below
 * the total. When pageNumber reaches the total, it leaves the splash screen. It does so either
 * through the app-open dialog or, after 100 ms, by opening MainActivity and finishing the task's
 * activities. A null body or a transport failure shows the maintenance screen.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.jaltenor.lyricalvideopro.MainActivity;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.SplashScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.category.CategoryItem;
import app.model.category.CategoryResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashDataCallback implements Callback<CategoryResponse> {
    public final SplashScreenActivity activity;

    public SplashDataCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {

        CategoryResponse catResponse = response.body();
        // A null body (an error status) shows the maintenance screen. An empty page goes on like
        // any other: navigation on the last page, else the next page.
        if (catResponse == null || catResponse.getCategories() == null) {
            MyApplication.showMaintenance(activity);
            return;
        }

        activity.categoryItems = catResponse.getCategories();

        // Example: pageNumber 3 of 3 pages navigates and requests nothing more, while page 2 of 3
        // skips this and requests page 3 below.
        if (activity.pageNumber >= catResponse.getTotalPages()) {
            if (SplashScreenActivity.adsPrefs.getBoolean("show_popup", false)) {
                SplashScreenActivity.showAppOpenDialog(activity);
            } else {

                // The Runnable can only run after this method returns, so this page's inserts
                // below finish before MainActivity opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        // finishAffinity closes this activity and those beneath it in the task, so
                        // Back from MainActivity does not return here.
                        activity.finishAffinity();
                    }
                }, 100);

            }
        }

        for (CategoryItem category : activity.categoryItems) {

            // Both branches insert the same columns; only a title equal to "Latest" also sets the
            // id column to 0.
            if (category.getTitle().equals("Latest")) {
                CategoryItem item = new CategoryItem(category.getId(), category.getTitle(), category.getStatus(), category.getImageUrl(), category.getTextStatus());
                // A category is inserted only when hasCategory reports it absent, each insert
                // opening its own writable handle and closing it afterwards.
                if (!activity.databaseHelper.hasCategory(item)) {
                    SQLiteDatabase db = activity.databaseHelper.getWritableDatabase();

                    Log.println(Log.ASSERT, "asd", activity.databaseHelper.getAllCategories().contains(item) + "==>" + Arrays.toString(new ArrayList[]{
                            activity.databaseHelper.getAllCategories()
                    }));
                    ContentValues values = new ContentValues();
                    values.put("id", 0);
                    values.put("_id", item.getId());
                    values.put("_title", item.getTitle());
                    values.put("_status", item.getStatus());
                    values.put("image_url", item.getImageUrl());
                    values.put("text_status", item.getTextStatus());

                    db.insert("category", null, values);
                    db.close(); // Closing database connection
                }
            } else {
                // Other titles leave the id column out, so the table's default applies.
                CategoryItem item = new CategoryItem(category.getId(), category.getTitle(), category.getStatus(), category.getImageUrl(), category.getTextStatus());
                if (!activity.databaseHelper.hasCategory(item)) {
                    SQLiteDatabase db = activity.databaseHelper.getWritableDatabase();

                    Log.println(Log.ASSERT, "asd", item.getTitle() + "");
                    ContentValues values = new ContentValues();
                    values.put("_id", item.getId());
                    values.put("_title", item.getTitle());
                    values.put("_status", item.getStatus());
                    values.put("image_url", item.getImageUrl());
                    values.put("text_status", item.getTextStatus());

                    db.insert("category", null, values);
                    db.close(); // Closing database connection
                }
            }
        }
        // The next page is requested once, after this page's categories are stored, until the
        // last page.
        if (activity.pageNumber < catResponse.getTotalPages()) {
            // Paging continues by incrementing pageNumber and calling loadCategories again, so
            // each page's callback is this class.
            activity.pageNumber += 1;
            SplashScreenActivity.loadCategories(activity);
        }
    }

    @Override
    public void onFailure(Call<CategoryResponse> call, Throwable throwable) {
        // A failure shows the maintenance screen, as the token request's does.
        Log.println(Log.ASSERT, "data", throwable.toString());
        MyApplication.showMaintenance(activity);
    }
}
