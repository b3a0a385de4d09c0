/*
 * Turns a finished audio cursor into an AudioLibrary, hands it to the request, then chains to the
 * next queued load. A row is kept only if its file exists, is not empty and has no leading dot in
 * its name. Kept tracks are grouped by bucket into AlbumGroup entries, and their sizes are summed.
 * After the listener is notified, the loader is destroyed through the context's LoaderManager. A
 * load-next message keyed by the activity's simple name is then posted to the LoaderRegistry
 * handler, so queued requests run one after another. A reset clears that activity's pending queue
 * instead.
 */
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

public class AudioLoaderCallbacks extends MediaLoaderBase {

    /**
     * Registry whose handler receives the load-next message and whose pending queues a reset
     * clears.
     */
    public final LoaderRegistry registry;

    /**
     * Its simple name is the key of the registry queue this callback advances or clears.
     */
    public final FragmentActivity activity;

    public AudioLoaderCallbacks(LoaderRegistry registry, Context context,
                                MediaRequest request,
                                FragmentActivity activity) {
        super(context, request);
        this.registry = registry;
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // request must be a MusicChangeListener, or the cast throws.
        MusicChangeListener listener = (MusicChangeListener) request;

        ArrayList<AlbumGroup> albumGroups = new ArrayList<>();
        ArrayList<AudioTrack> allTracks = new ArrayList<>();

        // Sums the MediaStore size column of kept tracks, not the on-disk file lengths.
        long totalFileSize = 0L;

        while (cursor.moveToNext()) {
            AlbumGroup trackGroup = new AlbumGroup();
            //extracting data from cursor
            String bucketId = "";
            // The bucket columns may be missing from the cursor; getColumnIndexOrThrow then
            // throws, the trace is printed and the empty default stays, to be replaced below by
            // the parent folder name.
            try {
                bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BUCKET_ID));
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
            String audioPath = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            File audioFile = new File(audioPath);
            AudioTrack audioTrack;
            long audioSize;
            // Rows whose file is missing, zero-length or named with a leading dot are skipped and
            // count toward neither the groups, the track list nor the total size.
            if (audioFile.exists()) {
                if (audioFile.length() > 0) {
                    if (audioFile.getName().startsWith(".")) {
                        continue;
                    }

                    try {
                        // With no bucket name (null or empty), the parent folder's name becomes both
                        // bucket id and name. Any failure here leaves the values as they were.
                        if (bucketName == null || bucketName.equalsIgnoreCase("")) {
                            bucketId = audioFile.getParentFile().getName();
                            bucketName = bucketId;
                        }
                    } catch (Exception e) {
                    }

                    long audioDuration = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    audioSize = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    long audioDateModified = cursor.getLong(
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
                    audioTrack = new AudioTrack(audioId, audioTitle, audioPath,
                            audioSize, audioDateModified, audioDuration, artistId, artistName,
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


            trackGroup.bucketId = bucketId;
            trackGroup.bucketName = bucketName;

            // contains and indexOf use AlbumGroup.equals, so a track joins an existing group only
            // when that equality matches; otherwise the new group is appended holding just this
            // track. Both lookups scan the list linearly.
            if (albumGroups.contains(trackGroup)) {
                AlbumGroup existingGroup = albumGroups.get(albumGroups.indexOf(trackGroup));
                existingGroup.tracks.add(audioTrack);
            } else {
                trackGroup.tracks.add(audioTrack);
                albumGroups.add(trackGroup);
            }

            allTracks.add(audioTrack);
            totalFileSize += audioSize;
        }

        AudioLibrary audioLibrary = new AudioLibrary(albumGroups, allTracks, totalFileSize);

        // The listener gets a library even when no row survived, with empty lists and a zero size.
        listener.onChange(audioLibrary);

        // The cast fails for a context that is not a FragmentActivity; that failure, like a
        // cleared reference, only skips destroying the loader and still lets the next load be
        // posted.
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

        // Without this message the registry would never poll the activity's next queued request.
        Message loadNext = Message.obtain();
        loadNext.what = LoaderRegistry.LOAD_NEXT_MESSAGE;
        loadNext.obj = activity.getClass().getSimpleName();
        registry.handler.sendMessage(loadNext);
    }

    /**
     * Drops every request still queued under this activity's simple name; a load already started
     * is not affected.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Queue<LoaderRegistry.PendingLoad> pendingLoads = registry.pendingQueues.get(activity.getClass().getSimpleName());
        if (pendingLoads != null) {
            pendingLoads.clear();
        }
    }
}
