package d.l.a.a0;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import d.l.a.c0.AlbumGroup;
import d.l.a.c0.AudioLibrary;
import d.l.a.c0.AudioTrack;
import d.l.a.x.MediaLoaderBase;
import d.l.a.x.MediaRequest;
import d.l.a.x.MusicChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;

/**
 * Turns the audio cursor into an AudioLibrary grouped by bucket. It then destroys its loader and
 * asks the registry for the next queued load.
 */
public class AudioLoaderCallbacks extends MediaLoaderBase {

    public final LoaderRegistry registry;

    public final FragmentActivity activity;

    public AudioLoaderCallbacks(LoaderRegistry registry, Context context,
                                MediaRequest request,
                                FragmentActivity activity) {
        super(context, request);
        this.registry = registry;
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // request must be a MusicChangeListener, or the cast throws.
        Cursor cursor = (Cursor) data;

        MusicChangeListener listener = (MusicChangeListener) request;

        ArrayList<AlbumGroup> audioAlbumsArray = new ArrayList<>();
        ArrayList<AudioTrack> audioTrackArray = new ArrayList<>();

        long totalFileSize = 0L;

        while (cursor.moveToNext()) {
            AlbumGroup tempAudioAlbum = new AlbumGroup();
            //extracting data from cursor
            String bucketColumnIndex = "";
            // The bucket columns are optional. If one is missing, its value stays "" and the
            // folder name is used further down.
            try {
                bucketColumnIndex = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BUCKET_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String bucketName = "";
            try {
                bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int audioId = cursor.getInt(
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            String audioTitle = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            String audioUri = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            File checker = new File(audioUri);
            AudioTrack audioTrack;
            long audioSize;
            // A row is skipped, and counted in neither list nor the total, when its file is
            // missing, empty or hidden (name starts with ".").
            if (checker.exists()) {
                if (checker.length() > 0) {
                    if (checker.getName().startsWith(".")) {
                        continue;
                    }

                    try {
                        // With no bucket name (null or empty), the parent folder's name becomes both
                        // bucket id and name. Any failure here leaves the values as they were.
                        if (bucketName == null || bucketName.equalsIgnoreCase("")) {
                            bucketColumnIndex = checker.getParentFile().getName();
                            bucketName = bucketColumnIndex;
                        }
                    } catch (Exception e) {
                    }

                    long audioDuration = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // The total is summed from the SIZE column, not from the file length checked
                    // above.
                    audioSize = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    long audioDateAdded = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));

                    long artistId = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
                    String artistName = cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    long albumId = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    String albumName = cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    String trackTitle = cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

                    //create audio track from extracted data
                    audioTrack = new AudioTrack(audioId, audioTitle, audioUri,
                            audioSize, audioDateAdded, audioDuration, artistId, artistName,
                            albumId, albumName,
                            trackTitle);

                    audioTrack.albumArtUri =
                            ContentUris.withAppendedId(
                                    Uri.parse("content://media/external/audio/albumart"),
                                    cursor.getLong(
                                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)
                                    )).toString();
                } else {
                    continue;
                }
            } else {
                continue;
            }


            tempAudioAlbum.bucketId = bucketColumnIndex;
            tempAudioAlbum.bucketName = bucketName;

            // Grouping relies on AlbumGroup equality. contains and indexOf scan the whole list, so
            // cost grows with tracks times albums.
            if (audioAlbumsArray.contains(tempAudioAlbum)) {
                AlbumGroup album = audioAlbumsArray.get(audioAlbumsArray.indexOf(tempAudioAlbum));
                album.tracks.add(audioTrack);
            } else {
                tempAudioAlbum.tracks.add(audioTrack);
                audioAlbumsArray.add(tempAudioAlbum);
            }

            audioTrackArray.add(audioTrack);
            totalFileSize += audioSize;
        }

        AudioLibrary audioLibrary = new AudioLibrary(audioAlbumsArray, audioTrackArray, totalFileSize);

        // Called once with the whole result, even when no row passed the checks.
        listener.onChange(audioLibrary);

        // Failures here are only logged, so the next queued load is still posted below.
        try {
            if (this.contextRef != null) {
                Context context = this.contextRef.get();
                if (context != null) {
                    LoaderManager.getInstance((FragmentActivity) context).destroyLoader(loaderId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This message drives the registry queue forward, keyed by the activity's simple name.
        Message callback = Message.obtain();
        callback.what = LoaderRegistry.LOAD_NEXT_MESSAGE;
        callback.obj = activity.getClass().getSimpleName();
        registry.handler.sendMessage(callback);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset, every remaining pending load for this activity is dropped.
        Queue<LoaderRegistry.PendingLoad> pendingLoads = registry.pendingQueues.get(activity.getClass().getSimpleName());
        if (pendingLoads != null) {
            pendingLoads.clear();
        }
    }
}
