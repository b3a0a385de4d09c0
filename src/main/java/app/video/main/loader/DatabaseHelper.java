/*
 * Creates both tables the first time database version 1 is opened, then answers category lookups.
 * onUpgrade is empty, so raising the version number alters no table.
 */
package app.video.main.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.category.CategoryItem;

/**
 * The app's SQLite store: the categories loaded at splash (ordered by id, so "Latest", stored
 * with id 0, comes first) and the ids of templates already recorded on the server.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "lyrical_video.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row keeps its own autoincrement id beside the server's _id, so nothing stops the
        // same category from being stored twice. hasCategory lets callers test _id first.
        db.execSQL("CREATE TABLE IF NOT EXISTS category (id INTEGER PRIMARY KEY AUTOINCREMENT, _id INTEGER, _title TEXT, "
                + "_status INTEGER, image_url TEXT, text_status INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS template_create (id INTEGER PRIMARY KEY AUTOINCREMENT, create_template_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * True when at least one row holds this server id. The cursor is closed before returning,
     * while the database itself stays open.
     */
    public boolean hasCategory(CategoryItem item) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM category WHERE _id=?",
                new String[]{String.valueOf(item.getId())});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Returns rows in the order of their autoincrement ids and builds each item by column index.
     * The SELECT column order must therefore match the CategoryItem constructor arguments. An
     * empty table gives an empty list, not null.
     */
    public ArrayList<CategoryItem> getAllCategories() {
        ArrayList<CategoryItem> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT _id, _title, _status, image_url, text_status FROM category ORDER BY id", null);
        while (cursor.moveToNext()) {
            items.add(new CategoryItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getString(3), cursor.getInt(4)));
        }
        cursor.close();
        return items;
    }
}
