package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.video.main.data.download.DownloadInfo;

/**
 * One page of templates. next_page is the page after this one, or 0 when this is the last.
 */
public class TemplateListResponse {
    public ArrayList<DownloadInfo> templates;
    @SerializedName("next_page")
    public int nextPage;

    public ArrayList<DownloadInfo> getTemplates() {
        return templates;
    }

    public int getNextPage() {
        return nextPage;
    }
}
