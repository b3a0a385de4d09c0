/*
 * Queries MediaStore on whatever thread runs it, then posts the results to the UI thread with
 * runOnUiThread. Each row that has a path goes into an All Photos album at index 0. It also goes
 * into one album per bucket id, created the first time that id appears in query order. The first
 * bucket found under the app's cache Camera folder is moved to index 1.
 */
package d.l.a.b0;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

import d.l.a.b0.m.AlbumAdapter;
import d.l.a.b0.m.MediaAdapter;
import d.l.a.b0.o.MediaAlbum;
import d.l.a.b0.o.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the image album list (the video one when the template's slots take videos) from
 * MediaStore, then fills the album list and photo grid on the UI thread.
 */
public class MediaScanTask implements Runnable {

    public final MediaPickerActivity activity;

    public MediaScanTask(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        final ArrayList<MediaAlbum> albums = new ArrayList<>();
        // Maps bucket id to its album, so each row finds its album without scanning the list.
        HashMap<Integer, MediaAlbum> albumsByBucket = new HashMap<>();
        Cursor cursor = null;
        // Bucket id of the first album found under cameraDir; once it is set, no later bucket is
        // moved forward.
        Integer cameraId = null;
        // Only paths under the app's external cache Camera folder count as the camera album.
        String cameraDir = activity.getExternalCacheDir().getAbsolutePath() +"/Camera/";
        MediaAlbum allPhotos = null;
        String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        try {
            // An empty selection string applies no filter, so every row of the chosen table is
            // returned, newest taken first.
            cursor = MediaStore.Images.Media.query(activity.getContentResolver(),
                    activity.isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaPickerActivity.mediaProjection, "", null, orderBy);

            if (cursor != null) {
                // Indexes are looked up once before the loop. getColumnIndex gives -1 for a column
                // absent from the projection, and reading that column throws, ending the scan
                // through the catch below.
                int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int dateColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                int orientationColumn = cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);

                while (cursor.moveToNext()) {

                    //extraction from cursor
                    int id = cursor.getInt(idColumn);
                    int bucketId = cursor.getInt(bucketIdColumn);
                    String bucketName = cursor.getString(bucketNameColumn);
                    String path = cursor.getString(pathColumn);
                    long date = cursor.getLong(dateColumn);
                    int orientation = cursor.getInt(orientationColumn);

                    // Rows without a path are skipped and join no album.
                    if (path == null || path.length() == 0) {
                        continue;
                    }

                    //creating media item from extracted data
                    MediaItem item = new MediaItem(bucketId, id, date, path, 0L);

                    //creating all photos album if not created
                    if (allPhotos == null) {
                        // Built from the first kept row, the newest one, with bucket id 0;
                        // inserting at 0 keeps it first.
                        allPhotos = new MediaAlbum(0, "All Photos", item);
                        albums.add(0, allPhotos);
                    }
                    allPhotos.photos.add(item);

                    //creating all specific albums
                    MediaAlbum album = albumsByBucket.get(bucketId);
                    if (album == null) {
                        album = new MediaAlbum(bucketId, bucketName, item);
                        albumsByBucket.put(bucketId, album);
                        // Index 1 puts the camera album right after All Photos, which already sits
                        // at 0 because it is created on the first kept row. For example, with
                        // [All, A, B], a camera bucket found next gives [All, Camera, A, B].
                        if (cameraId == null && cameraDir != null && path.startsWith(cameraDir)) {
                            cameraId = bucketId;
                            albums.add(1, album);
                        } else {
                            albums.add(album);
                        }
                    }
                    // Each item goes into both All Photos and its bucket album, so the same object
                    // appears in two lists.
                    album.photos.add(item);
                }
            }
        } catch (Exception e) {
            // A failed query shows the albums found so far.
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // A failed close is ignored.
                }
            }
        }
        // Views and adapters are touched only on the UI thread; the lists built above are final so
        // the runnable can read them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingAnimation.setVisibility(View.GONE);
                activity.albumRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                activity.albumAdapter = new AlbumAdapter(activity, albums, activity.albumCallback);
                activity.albumRecyclerView.setAdapter(activity.albumAdapter);

                // The media grid shows three items per row.
                activity.mediaRecyclerView.setLayoutManager(new GridLayoutManager(activity,3));
                // The grid starts on All Photos, or stays empty when there is nothing to show.
                activity.mediaAdapter = new MediaAdapter(activity, albums.isEmpty() ? new ArrayList<MediaItem>() : albums.get(0).photos, activity.isImage, activity.mediaSelectListener);
                activity.mediaRecyclerView.setAdapter(activity.mediaAdapter);
            }
        });

    }


}
