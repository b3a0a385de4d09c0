/*
 * A plain value holder set once in the constructor. MediaAdapter reads path for thumbnails and
 * passes the whole item to its listener on a tap.
 */
package d.l.a.b0.o;

/**
 * One photo or video row from MediaStore.
 */
public class MediaItem {
    public int bucketId;
    public int id;
    public long date;
    public String path;
    public long duration;

    public MediaItem(int bucketId, int id, long date, String path, long duration) {
        this.bucketId = bucketId;
        this.id = id;
        this.date = date;
        this.path = path;
        this.duration = duration;
    }
}
