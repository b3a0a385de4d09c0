package com.jaltenor.lyricalvideopro.mediaPicker;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.jaltenor.lyricalvideopro.R;

import d.l.a.b0.PlayDurationClickListener;
import d.l.a.b0.TrimVideoCallback;

import java.io.File;

/**
 * Plays the picked video ("path") in a loop; done copies it into the app's cache (videoPath) and
 * TrimVideoCallback then loops and cuts that copy to "duration" seconds.
 */
public class VideoCropActivity extends AppCompatActivity {
    public VideoView videoView;
    public String videoPath;
    public String duration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
        final String sourcePath = getIntent().getStringExtra("path");
        duration = getIntent().getStringExtra("duration");
        // The cut is written beside its input, so the input is a copy where the app may write.
        videoPath = new File(getExternalCacheDir(), System.currentTimeMillis() + "_source.mp4").getAbsolutePath();
        videoView = findViewById(R.id.videoView);
        videoView.setOnClickListener(new PlayDurationClickListener(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setVideoPath(sourcePath);
        videoView.start();
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FFmpeg.executeAsync(new String[]{"-y", "-i", sourcePath, "-c", "copy", videoPath},
                        new TrimVideoCallback(VideoCropActivity.this));
            }
        });
    }
}
