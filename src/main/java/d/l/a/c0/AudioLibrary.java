package d.l.a.c0;

import java.util.ArrayList;

/**
 * The result of one audio load: the album groups, every track, and their summed size.
 */
public class AudioLibrary {
    public ArrayList<AlbumGroup> albums;
    public ArrayList<AudioTrack> tracks;
    public long totalSize;

    public AudioLibrary(ArrayList<AlbumGroup> albums, ArrayList<AudioTrack> tracks, long totalSize) {
        this.albums = albums;
        this.tracks = tracks;
        this.totalSize = totalSize;
    }
}
