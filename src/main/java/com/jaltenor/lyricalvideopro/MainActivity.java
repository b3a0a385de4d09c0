/*
 * Lists the categories returned by DatabaseHelper, showing their titles, and opens
 * VideoCategoryActivity for the tapped one with its id as "cat" and its title as "name". The
 * search button opens SearchTemplateActivity. The titles are copied from categories in the same
 * order, so a list position indexes both lists.
 */
package com.jaltenor.lyricalvideopro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.lyricalvideopro.activity.SearchTemplateActivity;
import com.jaltenor.lyricalvideopro.activity.VideoCategoryActivity;

import java.util.ArrayList;

import app.model.category.CategoryItem;
import app.video.main.loader.DatabaseHelper;

/**
 * Home: the categories stored by the splash screen. A tap opens that category's videos; the
 * search button opens the template search.
 */
public class MainActivity extends AppCompatActivity {
    /** One path per image slot of the template being edited. */
    public static String[] imagePaths;

    /**
     * Kept after onCreate because the click listener looks up the tapped row's id and title here
     * by position.
     */
    public ArrayList<CategoryItem> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read once when the screen is created; the list is not reloaded while this activity
        // lives.
        categories = new DatabaseHelper(this).getAllCategories();
        ArrayList<String> titles = new ArrayList<>();
        for (CategoryItem category : categories) {
            titles.add(category.getTitle());
        }
        ListView list = findViewById(R.id.category_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, VideoCategoryActivity.class)
                .putExtra("cat", categories.get(position).getId())
                .putExtra("name", categories.get(position).getTitle())));
        findViewById(R.id.search).setOnClickListener(v -> startActivity(new Intent(this, SearchTemplateActivity.class)));
    }
}
