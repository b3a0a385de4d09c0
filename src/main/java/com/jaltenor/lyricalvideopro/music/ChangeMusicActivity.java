/*
 * Lists the device's audio, loaded through LoaderRegistry, as a flat list where each album name is
 * a header row followed by its tracks as indented rows. rowTracks runs parallel to the adapter's
 * rows, so a clicked position maps straight to a track, or to null for a header. Picking a track
 * runs an asynchronous FFmpeg job. The job keeps the video stream of the "background" extra, adds
 * the track as audio, writes to a temporary sibling file and renames it over the background video
 * only if FFmpeg succeeds. The list is disabled while the job runs and is enabled again if it
 * fails.
 */
package com.jaltenor.lyricalvideopro.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import d.l.a.a0.LoaderRegistry;
import d.l.a.c0.AlbumGroup;
import d.l.a.c0.AudioLibrary;
import d.l.a.c0.AudioTrack;
import d.l.a.x.MusicChangeListener;

import java.io.File;
import java.util.ArrayList;


/**
 * Lists the device's audio by album; a picked track becomes the sound of the project's background
 * video (.background_video.mp4, which the editor uses once musicChanged), returned as "title".
 */
public class ChangeMusicActivity extends AppCompatActivity implements MusicChangeListener {
    public ListView musicList;
    public ProgressBar loadingView;
    /** The track of each list row; null for an album's header row. */
    public ArrayList<AudioTrack> rowTracks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_music);
        musicList = findViewById(R.id.music_list);
        loadingView = findViewById(R.id.loading);
        // Starts the audio load; the loader calls onChange back with the result. The activity is
        // passed both as the context and as the request or listener.
        LoaderRegistry.INSTANCE.load(this, this);
    }

    @Override
    public void onChange(AudioLibrary audioLibrary) {
        loadingView.setVisibility(View.GONE);
        ArrayList<String> rows = new ArrayList<>();
        // Clearing keeps rowTracks index-aligned with rows if onChange runs more than once.
        rowTracks.clear();
        for (AlbumGroup album : audioLibrary.albums) {
            rows.add(album.bucketName);
            // The null placeholder keeps both lists the same length. For example, Pop, Song A and
            // Song B give rowTracks null, A, B, so position 2 maps to Song B.
            rowTracks.add(null);
            for (AudioTrack track : album.tracks) {
                rows.add("    " + track.title);
                rowTracks.add(track);
            }
        }
        musicList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows hold null, so a click on them does nothing.
                if (rowTracks.get(position) != null) {
                    setMusic(rowTracks.get(position));
                }
            }
        });
    }

    /**
     * Writes the picture of the project's current background (the editor's "background") with the
     * track (looped or cut to the video's length) as its audio into the .background_video.mp4
     * that BurnVideoTask reads, then returns the track's title.
     */
    public void setMusic(final AudioTrack track) {
        try {
            // The output goes to a separate file in the same folder as the background video, so
            // the current background stays untouched if FFmpeg fails; it is renamed into place
            // only on success.
            final File written = new File(VideoEditorActivity.backgroundVideo(this).getParent(), ".background_next.mp4");
            // -stream_loop -1 repeats the track without end, and -shortest then stops at the
            // video's end. The maps take the picture from input 0 and the sound from input 1, and
            // the video is copied without re-encoding. For example, a 2 s video with a 1 s track
            // gives 2 s with the track played twice.
            String[] command = {"-y", "-i", getIntent().getStringExtra("background"), "-stream_loop", "-1", "-i", track.path,
                    "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", written.getAbsolutePath()};
            loadingView.setVisibility(View.VISIBLE);
            // Disabling the list stops a second pick from starting another job on the same
            // temporary file while this one runs.
            musicList.setEnabled(false);
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    // A failed rename counts as failure too, so no result is set unless the new
                    // file is in place.
                    if (returnCode == Config.RETURN_CODE_SUCCESS && written.renameTo(VideoEditorActivity.backgroundVideo(ChangeMusicActivity.this))) {
                        setResult(RESULT_OK, new Intent().putExtra("title", track.title));
                        finish();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        musicList.setEnabled(true);
                        Toast.makeText(ChangeMusicActivity.this, "Something is wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something is wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}
