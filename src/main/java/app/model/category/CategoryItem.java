/*
 * A plain data holder filled in two ways. Gson fills it from the server's JSON, mapping image_url
 * and text_status onto the camel-case fields. DatabaseHelper fills it through the constructor from
 * a category row.
 */
package app.model.category;

import com.google.gson.annotations.SerializedName;

/**
 * One category, as the server sends it and as the category table stores it.
 */
public class CategoryItem {
    /**
     * The server's category id, kept in the table's _id column and not in its autoincrement id.
     */
    public int id;
    public String title;
    public int status;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("text_status")
    public int textStatus;

    public CategoryItem(int id, String title, int status, String imageUrl, int textStatus) {
        this.id = id;
        this.title = title;
        this.status = status;
        this.imageUrl = imageUrl;
        this.textStatus = textStatus;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTextStatus() {
        return textStatus;
    }
}
