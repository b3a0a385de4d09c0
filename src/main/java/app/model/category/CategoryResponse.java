/*
 * Gson fills categories from the reply and totalPages from total_pages. categories stays null if
 * the reply lacks that key.
 */
package app.model.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of categories.
 */
public class CategoryResponse {
    public ArrayList<CategoryItem> categories;
    @SerializedName("total_pages")
    public int totalPages;

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
