/*
 * Two constructors cover the two kinds of entry. An image slot sets the size, the path and the
 * argument arrays around the path, and leaves texts null. The text entry sets only name and texts,
 * leaving the other references null and w and h at 0.
 */
package app.ui.model;

import org.json.JSONArray;

/**
 * An image slot of python.json, or the "text" entry holding the texts array.
 */
public class ImageData {
    public String name;
    public int w;
    public int h;
    public String path;
    public JSONArray prefix;
    public JSONArray postfix;
    public JSONArray texts;

    public ImageData(String name, int w, int h, String path, JSONArray prefix, JSONArray postfix) {
        this.name = name;
        this.w = w;
        this.h = h;
        this.path = path;
        this.prefix = prefix;
        this.postfix = postfix;
    }

    public ImageData(String name, JSONArray texts) {
        this.name = name;
        this.texts = texts;
    }

    public String getName() {
        return name;
    }

    public JSONArray getPostfix() {
        return postfix;
    }
}
