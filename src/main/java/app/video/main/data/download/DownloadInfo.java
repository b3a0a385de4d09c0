/*
 * A template record bound by Gson. fileName maps from file_name and the other fields map by their
 * own names. An absent key leaves its field null, or leaves id at 0. TemplateListAdapter shows
 * name and thumbnail.
 */
package app.video.main.data.download;

import com.google.gson.annotations.SerializedName;

/**
 * A template: its zip (data, saved as file_name), thumbnail and preview video URLs.
 */
public class DownloadInfo {
    public int id;
    public String name;
    public String data;
    @SerializedName("file_name")
    public String fileName;
    public String thumbnail;
    public String video;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideo() {
        return video;
    }
}
