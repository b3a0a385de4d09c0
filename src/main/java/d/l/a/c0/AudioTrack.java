/*
 * A plain value holder. The constructor leaves only albumArtUri unset, so it stays null unless
 * assigned elsewhere. ChangeMusicActivity uses title for the list rows and the result, and path as
 * FFmpeg's audio input.
 */
package d.l.a.c0;

/**
 * One audio file from MediaStore.
 */
public class AudioTrack {
    public int id;
    public String displayName;
    public String path;
    public long size;
    public long dateModified;
    public long duration;
    public long artistId;
    public String artist;
    public long albumId;
    public String album;
    public String title;
    public String albumArtUri;

    public AudioTrack(int id, String displayName, String path, long size, long dateModified, long duration,
                      long artistId, String artist, long albumId, String album, String title) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
        this.size = size;
        this.dateModified = dateModified;
        this.duration = duration;
        this.artistId = artistId;
        this.artist = artist;
        this.albumId = albumId;
        this.album = album;
        this.title = title;
    }
}
