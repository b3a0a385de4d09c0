package d.l.a.c0;

import java.util.ArrayList;

/**
 * The tracks of one bucket (folder). Two groups are equal when their bucket ids are.
 */
public class AlbumGroup {
    public String bucketId;
    public String bucketName;
    public ArrayList<AudioTrack> tracks = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        return o instanceof AlbumGroup && String.valueOf(bucketId).equals(String.valueOf(((AlbumGroup) o).bucketId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(bucketId).hashCode();
    }
}
