/*
 * Robolectric tests backed by an in-memory ContentProvider registered under the media authority,
 * which answers the app's MediaStore queries. Test media is produced by a real ffmpeg and checked
 * with ffprobe, so both must be on the PATH. Each test inserts rows and launches an activity, then
 * waits with TestSupport.idleUntil for its asynchronous loads or FFmpeg jobs. It then taps through
 * and checks activity results and static state such as MainActivity.imagePaths and
 * MediaPickerActivity's fields. setUp resets the static rows and the single-image flag, because
 * both persist between tests.
 */
package com.jaltenor.lyricalvideopro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;
import com.jaltenor.lyricalvideopro.mediaPicker.VideoCropActivity;
import com.jaltenor.lyricalvideopro.music.ChangeMusicActivity;

import java.io.*;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picker (photos, texts, videos through the trim screen), and music by album. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /** MediaStore as the device holds it: rows per content path, every column inserted. */
    public static class Media extends ContentProvider {
        /**
         * Static so the rows outlive provider instances. They are keyed by the uri path, so photos
         * go under "/external/images/media".
         */
        static Map<String, List<ContentValues>> rows = new HashMap<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // A null projection gets this fixed column list.
            MatrixCursor c = new MatrixCursor(cols != null ? cols : new String[]{"_id", "_data", "_size", "_display_name",
                    "bucket_id", "bucket_display_name", "duration", "date_modified", "artist_id", "artist", "album_id", "album", "title"});
            // Selection, arguments and sort order are ignored, so every row at the path comes back
            // in insertion order.
            for (ContentValues v : rows.getOrDefault(uri.getPath(), new ArrayList<>())) {
                Object[] r = new Object[c.getColumnCount()];
                // A column missing from the inserted values comes back as null.
                for (int i = 0; i < r.length; i++) r[i] = v.get(c.getColumnName(i));
                c.addRow(r);
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        /**
         * Returns the given uri, not a uri for the new row.
         */
        public Uri insert(Uri uri, ContentValues v) { rows.computeIfAbsent(uri.getPath(), k -> new ArrayList<>()).add(v); return uri; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Media.rows.clear();
        // Registering under "media" makes the app's content resolver queries on MediaStore uris
        // reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        // Reset because some tests switch it to true and it is static.
        VideoEditorActivity.isSingleImageMode = false;
    }

    /**
     * Runs ffmpeg with overwrite and errors-only logging, sharing the test's output, and fails the
     * test on a non-zero exit code.
     */
    static void ff(String... args) throws Exception {
        List<String> c = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        c.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(c).inheritIO().start().waitFor());
    }

    /** ffprobe's stream types and duration, e.g. "video audio 2.0". */
    static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=nw=1:nk=1", path).start();
        // The \A delimiter makes the whole output a single token.
        Scanner s = new Scanner(p.getInputStream()).useDelimiter("\\A");
        String out = s.hasNext() ? s.next().trim().replace('\n', ' ') : "";
        p.waitFor();
        // Cuts every decimal to one digit, so "2.023000" becomes "2.0".
        return out.replaceAll("(\\d+\\.\\d)\\d*", "$1");
    }

    File file(String name) {
        // Lives under the app's external cache dir. Parent folders are created, so names like
        // "Shots/b.png" work.
        File f = new File(app.getExternalCacheDir(), name);
        f.getParentFile().mkdirs();
        return f;
    }

    void row(Uri uri, File f, Object... kv) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_size", f.length());
        // The remaining arguments alternate key and value, each value stored as a string; for
        // example "_id", 3 stores "3". _data and _size always come from the file.
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], String.valueOf(kv[i + 1]));
        app.getContentResolver().insert(uri, v);
    }

    /** A template folder: two slots named slot, a text and a date entry, a 2 s background mp4. */
    File template(String slot) throws Exception {
        // nanoTime gives each call its own folder, so two templates in one test never share files.
        File d = file("tpl" + System.nanoTime());
        d.mkdirs();
        // The same slot appears twice, giving two slots. The tests vary only its name: "a.png" for
        // photos, and "a.mp4" for the video test, where the picker reports isImage false.
        String img = "{\"name\":\"" + slot + "\",\"w\":1,\"h\":1,\"prefix\":[],\"postfix\":[]}";
        try (FileWriter w = new FileWriter(new File(d, "python.json"))) {
            w.write("{\"video\":{\"duration\":\"2\",\"w\":\"64\",\"h\":\"64\"},\"images\":[" + img + "," + img + "],"
                    + "\"static_inputs\":[{\"name\":\"bg.mp4\",\"prefix\":[\"-i\"],\"postfix\":[]}],\"texts\":["
                    + "{\"label\":\"Name\",\"type\":\"text\",\"replace_key\":\"{n}\"},"
                    + "{\"label\":\"Day\",\"type\":\"date\",\"format\":\"dd MMM yyyy\",\"replace_key\":\"{d}\"}]}");
        }
        // A 2 s, 64x64 background clip that matches the template's duration of "2".
        ff("-f", "lavfi", "-i", "testsrc=s=64x64:d=2", new File(d, "bg.mp4").getPath());
        return d;
    }

    MediaPickerActivity picker(File tpl) {
        // The "video" extra is expected to come back unchanged in the editor intent.
        Intent in = new Intent(app, MediaPickerActivity.class).putExtra("filepath", tpl.getPath()).putExtra("video", "v.mp4");
        MediaPickerActivity a = Robolectric.buildActivity(MediaPickerActivity.class, in).setup().get();
        // Waits until the picker's asynchronous load has built the media grid.
        TestSupport.idleUntil(() -> a.mediaAdapter != null, 10000);
        return a;
    }

    static void tap(RecyclerView list, int position) {
        // Measuring and laying out creates the view holders; without it
        // findViewHolderForAdapterPosition would find none.
        list.measure(600, 600);
        list.layout(0, 0, 600, 600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void photosFillSlotsInOrderTextsAreStoredAndNextOpensEditor() throws Exception {
        // Each entry is an id (also used as datetaken), a bucket id and a relative path. Sorted
        // newest first, Shots shows b (3) before a (2).
        String[][] photos = {{"3", "8", "Shots/b.png"}, {"2", "8", "Shots/a.png"}, {"1", "7", "Camera/c.png"}};
        for (String[] p : photos) {
            ff("-f", "lavfi", "-i", "color=red:s=32x32", "-frames:v", "1", file(p[2]).getPath());
            row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(p[2]), "_id", p[0], "bucket_id", p[1],
                    "bucket_display_name", p[2].split("/")[0], "datetaken", p[0], "orientation", 0);
        }
        // A row whose _data is the empty path of new File("") and whose size is 0.
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(""), "_id", 9, "bucket_id", 9, "bucket_display_name", "None");
        File tpl = template("a.png");
        MediaPickerActivity a = picker(tpl);
        // All Photos, then the album under the camera folder though seen last; rows without a path join none.
        assertEquals(3, a.albumAdapter.getItemCount());
        assertEquals("Camera", a.albumAdapter.albums.get(1).name);
        assertEquals(3, a.mediaAdapter.getItemCount());
        assertEquals(2, MainActivity.imagePaths.length);
        // Position 2 is Shots (All Photos 0, Camera 1), which holds two items.
        tap(a.albumRecyclerView, 2);
        assertEquals(2, a.mediaAdapter.getItemCount());
        // The first tap puts a (grid position 1) into slot 0, and the second puts b into slot 1.
        tap(a.mediaRecyclerView, 1);
        tap(a.mediaRecyclerView, 0);
        assertArrayEquals(new String[]{file("Shots/a.png").getPath(), file("Shots/b.png").getPath()}, MainActivity.imagePaths);
        tap(a.mediaRecyclerView, 1); // the last slot stays current
        assertEquals(file("Shots/a.png").getPath(), MainActivity.imagePaths[1]);
        // One entry per pick, giving the slot it filled; the third pick reused slot 1.
        assertEquals(Arrays.asList(0, 1, 1), MediaPickerActivity.selectedIndexes);

        // The texts dialog, confirmed twice: the values are what was typed last, once each.
        for (String name : new String[]{"Ann", "Bo"}) {
            a.findViewById(R.id.add_text).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            LinearLayout fields = dialog.findViewById(R.id.editTextContainer);
            ((EditText) fields.getChildAt(0)).setText(name);
            fields.getChildAt(1).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The month is zero-based, so (2020, 1, 3) formats with "dd MMM yyyy" as "03 Feb
            // 2020".
            shadowOf(date).getOnDateSetListenerCallback().onDateSet(null, 2020, 1, 3);
            dialog.findViewById(R.id.done).performClick();
        }
        // The second confirm replaces the first values instead of adding to them.
        assertEquals(Arrays.asList("Bo", "03 Feb 2020"), MediaPickerActivity.textValues);

        a.findViewById(R.id.next).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(tpl.getPath(), editor.getStringExtra("filepath"));
        assertEquals("v.mp4", editor.getStringExtra("video"));
        assertTrue(a.isFinishing());

        // The editor's single-slot mode: the pick comes back as "path", the slots stay.
        VideoEditorActivity.isSingleImageMode = true;
        MediaPickerActivity single = picker(tpl);
        tap(single.mediaRecyclerView, 0);
        // The grid's first item is the newest, b, and it comes back directly.
        assertEquals(file("Shots/b.png").getPath(), shadowOf(single).getResultIntent().getStringExtra("path"));
        assertEquals(2, MainActivity.imagePaths.length);
    }

    /** Picks the grid's first video, runs the trim screen and hands its result to the picker. */
    Intent trim(MediaPickerActivity a) {
        tap(a.mediaRecyclerView, 0);
        // The tap opens the trim screen for a result; its "duration" comes from the template's
        // "2".
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("2", request.getStringExtra("duration"));
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, request).setup().get();
        crop.findViewById(R.id.done).performClick();
        // Done starts the trim job, and the wait runs until the trim screen finishes.
        TestSupport.idleUntil(crop::isFinishing, 30000);
        Intent result = shadowOf(crop).getResultIntent();
        // Delivers the trim screen's result to the picker as if it had returned.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void videoIsTrimmedToTheDurationAndMutedIntoItsSlot() throws Exception {
        File clip = file("Movies/clip.mp4");
        // A 1 s clip at 10 fps with a sine tone; -g 1 makes every frame a keyframe.
        ff("-f", "lavfi", "-i", "testsrc=s=64x64:d=1:r=10", "-f", "lavfi", "-i", "sine=d=1", "-g", "1", "-shortest", clip.getPath());
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "_id", 5, "bucket_id", 1, "bucket_display_name", "Movies", "datetaken", 1);
        File tpl = template("a.mp4");
        MediaPickerActivity a = picker(tpl);
        assertFalse(a.isImage);
        Intent trimmed = trim(a);
        // The trimmed file has sound and lasts 2.0 s although the source lasts 1 s; the copy
        // placed in the slot below has no audio.
        assertEquals("video audio 2.0", probe(trimmed.getStringExtra("trimmed_video_path")));
        TestSupport.idleUntil(() -> MainActivity.imagePaths[0] != null, 20000);
        assertEquals("video 2.0", probe(MainActivity.imagePaths[0]));
        assertEquals(Arrays.asList(0), MediaPickerActivity.selectedIndexes);
        // Filling slot 0 moves the current slot on to 1.
        assertEquals(1, a.currentIndex);

        VideoEditorActivity.isSingleImageMode = true;
        MediaPickerActivity single = picker(tpl);
        trim(single);
        TestSupport.idleUntil(single::isFinishing, 20000);
        // Single-slot mode returns the muted copy as well.
        assertEquals("video 2.0", probe(shadowOf(single).getResultIntent().getStringExtra("path")));

        // A file ffmpeg cannot read: a toast, and the trim screen stays open.
        Intent bad = new Intent(app, VideoCropActivity.class).putExtra("path", file("none.mp4").getPath()).putExtra("duration", "2");
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, bad).setup().get();
        crop.findViewById(R.id.done).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals("Something is wrong!", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());
    }

    @Test
    public void audioIsListedByAlbumAndAPickedTrackGoesUnderThePictureTheProjectHas() throws Exception {
        // Each entry is a path, a bucket and a title. The file name starting with a dot and the
        // Downloads row with an empty bucket test the listing rules.
        String[][] tracks = {{"Pop/a.mp3", "Pop", "Song A"}, {"Pop/b.mp3", "Pop", "Song B"},
                {"Rock/.hidden.mp3", "Rock", "Hidden"}, {"Rock/c.mp3", "Rock", "Song C"}, {"Downloads/d.mp3", "", "Song D"}};
        int id = 0;
        for (String[] t : tracks) {
            File f = file(t[0]);
            ff("-f", "lavfi", "-i", "sine=d=1", f.getPath());
            row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, f, "_id", ++id, "bucket_id", t[1], "bucket_display_name", t[1],
                    "_display_name", f.getName(), "duration", 1000, "date_modified", id, "artist_id", 1, "artist", "X",
                    "album_id", 1, "album", "Al", "title", t[2]);
        }
        // the editor's background after a picked video: a green picture without sound
        File picked = file("picked.mp4");
        ff("-f", "lavfi", "-i", "color=c=0x00ff00:s=64x64:d=2", picked.getPath());
        ChangeMusicActivity m = Robolectric.buildActivity(ChangeMusicActivity.class,
                new Intent(app, ChangeMusicActivity.class).putExtra("background", picked.getPath())).setup().get();
        // The adapter appears once onChange has run.
        TestSupport.idleUntil(() -> m.musicList.getAdapter() != null, 10000);
        ListView list = m.musicList;
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i));
        // Hidden files are left out; a row without a bucket goes under its folder's name.
        assertEquals(Arrays.asList("Pop", "    Song A", "    Song B", "Rock", "    Song C", "Downloads", "    Song D"), rows);
        // Position 4 is "    Song C" (Pop 0, Song A 1, Song B 2, Rock 3).
        shadowOf(list).performItemClick(4);
        TestSupport.idleUntil(m::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals("Song C", shadowOf(m).getResultIntent().getStringExtra("title"));
        // The path the test expects for the project's background video.
        File bg = new File(m.getExternalCacheDir(), m.getString(R.string.app_name) + "/.background_video.mp4");
        // The picture's 2 s length wins over the 1 s track, which is looped under it.
        assertEquals("video audio 2.0", probe(bg.getPath()));
        Process frame = new ProcessBuilder("ffmpeg", "-v", "error", "-i", bg.getPath(), "-frames:v", "1",
                "-vf", "crop=2:2:32:32", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = new byte[3];
        new DataInputStream(frame.getInputStream()).readFully(rgb);
        // & 255 turns the signed bytes into 0 to 255. Low red and blue with high green show the
        // picture came from picked.mp4.
        assertTrue(Arrays.toString(rgb), (rgb[0] & 255) < 60 && (rgb[1] & 255) > 200 && (rgb[2] & 255) < 60);
    }
}
