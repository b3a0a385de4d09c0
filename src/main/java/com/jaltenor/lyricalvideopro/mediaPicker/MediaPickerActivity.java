/*
 * Reads python.json from the unzipped template folder on a background task. From it, it sizes
 * MainActivity.imagePaths to the template's images, decides from the first image's name whether
 * slots take photos or videos, and shows the text button when the template has texts. An album tap
 * swaps the media grid's adapter. A picked photo fills the current slot and moves on, while a
 * picked video goes to VideoCropActivity and comes back through onActivityResult to be muted with
 * FFmpeg. The static textValues and selectedIndexes, together with MainActivity.imagePaths, are
 * shared with the editor and the listeners.
 */
package com.jaltenor.lyricalvideopro.mediaPicker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.jaltenor.lyricalvideopro.MainActivity;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import core.AppHolder;

import d.l.a.b0.BackClickListener;
import d.l.a.b0.DatePickerClickListener;
import d.l.a.b0.DateSetListener;
import d.l.a.b0.DismissClickListener;
import d.l.a.b0.MediaScanTask;
import d.l.a.b0.MuteVideoCallback;
import d.l.a.b0.OpenEditorClickListener;
import d.l.a.b0.SaveNamesClickListener;
import d.l.a.b0.SelectionClickListener;
import d.l.a.b0.m.AlbumAdapter;
import d.l.a.b0.m.MediaAdapter;
import d.l.a.b0.m.SelectedMediaAdapter;
import d.l.a.b0.o.MediaAlbum;
import d.l.a.b0.o.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks one photo (or trimmed, muted video) per slot of the template in "filepath", takes its
 * texts, then opens the editor. In the editor's single-slot mode it returns the pick as "path".
 */
public class MediaPickerActivity extends AppCompatActivity {
    /**
     * The request code onActivityResult matches before muting a trimmed video.
     */
    public static final int TRIM_VIDEO_REQUEST = 1;
    /** The texts typed for the template's "texts" entries, in their order. */
    public static ArrayList<String> textValues = new ArrayList<>();
    /** Slots the user filled; the editor gives the others the template's own image. */
    public static ArrayList<Integer> selectedIndexes = new ArrayList<>();
    /**
     * The columns a MediaStore query returns for each item: id, album (bucket) id and name, file
     * path, date taken and orientation.
     */
    public static String[] mediaProjection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.ORIENTATION};

    public String filePath;
    public String videoPath;
    public String videoDuration;
    public JSONArray textsArray;
    /**
     * The slot the next photo fills; it stops at the last slot, so later picks overwrite that
     * slot. With 3 slots, four picks go to 0, 1, 2 and 2.
     */
    public int currentIndex = 0;
    public int dateFieldIndex;
    public String dateFormatPattern;
    /** False when the template's slots take videos (their default file is an .mp4). */
    public boolean isImage = true;
    public ProgressBar loadingAnimation;
    public Button textButton;
    public RecyclerView albumRecyclerView;
    public RecyclerView mediaRecyclerView;
    public RecyclerView selectedRecyclerView;
    public AlbumAdapter albumAdapter;
    public MediaAdapter mediaAdapter;
    public SelectedMediaAdapter selectedAdapter;

    /**
     * Each album tap builds a new MediaAdapter over that album's photos with the current isImage
     * value.
     */
    public AlbumAdapter.AlbumCallback albumCallback = new AlbumAdapter.AlbumCallback() {
        @Override
        public void onAlbumClick(MediaAlbum album) {
            mediaAdapter = new MediaAdapter(MediaPickerActivity.this, album.photos, isImage, mediaSelectListener);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }
    };

    public MediaAdapter.MediaSelectListener mediaSelectListener = new MediaAdapter.MediaSelectListener() {
        @Override
        public void onMediaSelected(MediaItem item) {
            if (!isImage) {
                // A video is cut to the template's duration first; onActivityResult mutes it.
                startActivityForResult(new Intent(MediaPickerActivity.this, VideoCropActivity.class)
                        .putExtra("path", item.path).putExtra("duration", videoDuration), TRIM_VIDEO_REQUEST);
            } else if (VideoEditorActivity.isSingleImageMode) {
                // Single-slot mode: the path goes back to the caller, and no slot or index here
                // changes.
                setResult(RESULT_OK, new Intent().putExtra("path", item.path));
                finish();
            } else {
                // Fills the current slot and moves on, as MuteVideoCallback does for a video.
                MainActivity.imagePaths[currentIndex] = item.path;
                // Recorded even when the slot already holds a pick, so an index can appear in the
                // list more than once.
                selectedIndexes.add(currentIndex);
                if (MainActivity.imagePaths.length - 1 != currentIndex) {
                    currentIndex++;
                }
                // Redraws the whole strip of chosen slots.
                selectedAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        // The template folder from VideoCreateActivity; python.json is read from inside it.
        filePath = getIntent().getStringExtra("filepath");
        videoPath = getIntent().getStringExtra("video");
        loadingAnimation = findViewById(R.id.loading);
        textButton = findViewById(R.id.add_text);
        albumRecyclerView = findViewById(R.id.album_list);
        mediaRecyclerView = findViewById(R.id.media_list);
        selectedRecyclerView = findViewById(R.id.selected_list);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        // Template id 0 is passed when AppHolder holds no template.
        findViewById(R.id.next).setOnClickListener(new OpenEditorClickListener(this,
                AppHolder.currentItem != null ? AppHolder.currentItem.getId() : 0));
        if (VideoEditorActivity.isSingleImageMode) {
            // The editor waits for one pick; its slots, texts and next step stay its own.
            findViewById(R.id.next).setVisibility(View.GONE);
        } else {
            // A fresh pick clears the texts and chosen slots of an earlier template; single-slot
            // mode keeps them for the editor.
            selectedIndexes.clear();
            textValues.clear();
        }
        // The config is read off the main thread; onPostExecute then builds the slot strip and
        // starts the scan.
        new MediaLoadTask().execute(filePath + "/python.json");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: the trim request, an OK result, and the flag set by the trim flow.
        // The flag is cleared at once, so one trim is muted only once.
        if (requestCode == TRIM_VIDEO_REQUEST && resultCode == RESULT_OK && SelectedMediaAdapter.videoTrimmed) {
            SelectedMediaAdapter.videoTrimmed = false;
            // The template brings the music, so the slot's video goes in without sound.
            File output = new File(getExternalCacheDir(), System.currentTimeMillis() + "_mute.mp4");
            // -y overwrites, -c copy keeps the video stream without re-encoding, and -an drops the
            // audio. The time-based cache name gives each mute its own file, which
            // MuteVideoCallback receives.
            FFmpeg.executeAsync(new String[]{"-y", "-i", data.getStringExtra("trimmed_video_path"),
                    "-c", "copy", "-an", output.getAbsolutePath()}, new MuteVideoCallback(this, output));
        }
    }

    /**
     * One field per "texts" entry, filled with the values typed before; date fields open a date
     * picker that writes the entry's "format". Done stores them in textValues.
     */
    public static void showTextInputDialog(MediaPickerActivity activity, JSONArray textsArray) {
        // One field per entry, indexed like textsArray, so the date listener and the save listener
        // can reach field i.
        EditText[] editTexts = new EditText[textsArray.length()];
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            @SuppressLint("InflateParams")
            View dialogView = activity.getLayoutInflater().inflate(R.layout.edit_text_dialog, null);
            builder.setView(dialogView);
            LinearLayout layout = dialogView.findViewById(R.id.editTextContainer);
            Calendar calendar = Calendar.getInstance();
            DateSetListener dateSetListener = new DateSetListener(activity, calendar, editTexts);
            for (int i = 0; i < textsArray.length(); i++) {
                JSONObject entry = textsArray.getJSONObject(i);
                editTexts[i] = new EditText(activity);
                editTexts[i].setHint(entry.getString("label"));
                // getString throws when "label" or "type" is missing; the catch below then skips
                // creating the dialog, so nothing is shown.
                if (entry.getString("type").equals("date")) {
                    // Not focusable, so no keyboard opens; a tap opens the date picker for entry
                    // i.
                    editTexts[i].setFocusable(false);
                    editTexts[i].setOnClickListener(new DatePickerClickListener(activity, i, textsArray, dateSetListener, calendar));
                } else if (entry.getString("type").equals("counter")) {
                    // Counter entries get a numeric keyboard; any other type stays plain text.
                    editTexts[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // Values typed earlier are refilled by position; entries past the end of
                // textValues start empty.
                if (i < textValues.size()) {
                    editTexts[i].setText(textValues.get(i));
                }
                layout.addView(editTexts[i]);
            }
            AlertDialog dialog = builder.create();
            dialog.show();
            dialogView.findViewById(R.id.close).setOnClickListener(new DismissClickListener(dialog));
            // Done receives every field along with the dialog.
            dialogView.findViewById(R.id.done).setOnClickListener(new SaveNamesClickListener(editTexts, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads python.json: the slots (MainActivity.imagePaths sized to them), the video duration,
     * whether slots take videos, and the texts. Then shows the slots and scans MediaStore.
     */
    @SuppressLint("StaticFieldLeak")
    public class MediaLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        public JSONObject doInBackground(String... paths) {
            try {
                // The file is read whole as UTF-8; any failure is printed and null is returned.
                return new JSONObject(FileUtils.readFileToString(new File(paths[0]), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(JSONObject config) {
            try {
                // A null config or a missing "images" or "video.duration" throws here. The catch
                // skips the remaining steps in this block, but the slot strip and the scan below
                // still start.
                JSONArray images = config.getJSONArray("images");
                videoDuration = config.getJSONObject("video").getString("duration");
                // Only the first image decides for every slot: "a.mp4" makes isImage false, and a
                // template with no images means photos.
                isImage = images.length() == 0 || !images.getJSONObject(0).getString("name").endsWith(".mp4");
                if (!VideoEditorActivity.isSingleImageMode) {
                    // In single-slot mode the editor's current paths are kept; otherwise every
                    // slot starts as null.
                    MainActivity.imagePaths = new String[images.length()];
                }
                // optJSONArray returns null when "texts" is absent, so templates without texts
                // keep the button hidden.
                textsArray = config.optJSONArray("texts");
                if (textsArray != null && textsArray.length() > 0) {
                    textButton.setVisibility(View.VISIBLE);
                    textButton.setOnClickListener(new SelectionClickListener(this, MediaPickerActivity.this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectedAdapter = new SelectedMediaAdapter(MediaPickerActivity.this);
            selectedRecyclerView.setLayoutManager(new LinearLayoutManager(MediaPickerActivity.this, LinearLayoutManager.HORIZONTAL, false));
            selectedRecyclerView.setAdapter(selectedAdapter);
            // The MediaStore scan runs on a plain thread that starts after the slot adapter
            // exists.
            new Thread(new MediaScanTask(MediaPickerActivity.this)).start();
        }
    }
}
