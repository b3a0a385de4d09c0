package d.l.a.b0.o;

import java.util.ArrayList;

/**
 * A bucket of media, shown with its first (newest) item as cover.
 */
public class MediaAlbum {
    public int bucketId;
    public String name;
    public MediaItem cover;
    public ArrayList<MediaItem> photos = new ArrayList<>();

    public MediaAlbum(int bucketId, String name, MediaItem cover) {
        this.bucketId = bucketId;
        this.name = name;
        this.cover = cover;
    }
}
