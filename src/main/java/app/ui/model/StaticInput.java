package app.ui.model;

import org.json.JSONArray;

/**
 * A fixed input of python.json (e.g. the background video) with its arguments around the path.
 */
public class StaticInput {
    public String name;
    public String path;
    public JSONArray prefix;
    public JSONArray postfix;

    public StaticInput(String name, String path, JSONArray prefix, JSONArray postfix) {
        this.name = name;
        this.path = path;
        this.prefix = prefix;
        this.postfix = postfix;
    }

    public String getPath() {
        return path;
    }

    public JSONArray getPrefix() {
        return prefix;
    }

    public JSONArray getPostfix() {
        return postfix;
    }
}
