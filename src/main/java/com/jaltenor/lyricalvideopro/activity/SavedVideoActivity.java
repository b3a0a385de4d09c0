/*
 * Plays the video whose path arrives in the "videourl" extra as soon as the screen opens. It hands
 * this activity to listeners for looping, touch play and pause, back, and sharing. Every public
 * field is set before any listener is attached, so a listener that reads them through this
 * activity finds them filled.
 */
package com.jaltenor.lyricalvideopro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.lyricalvideopro.R;

import app.ui.FacebookShareListener;
import app.ui.InstagramShareListener;
import app.ui.SavedVideoBackListener;
import app.ui.SavedVideoLoopListener;
import app.ui.SavedVideoPlayPauseTouchListener;

/**
 * The saved video ("videourl"): looping playback, a touch toggles play and pause, sharing to
 * Facebook or Instagram, back.
 */
public class SavedVideoActivity extends AppCompatActivity {
    public VideoView videoView;
    public String videoPath;
    public View playOverlay;
    public ImageView playIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_video);
        videoView = findViewById(R.id.video_view);
        playOverlay = findViewById(R.id.play_overlay);
        playIcon = findViewById(R.id.play_icon);
        videoPath = getIntent().getStringExtra("videourl");
        videoView.setVideoPath(videoPath);
        videoView.setOnCompletionListener(new SavedVideoLoopListener(this));
        videoView.setOnTouchListener(new SavedVideoPlayPauseTouchListener(this));
        // Playback starts on create without waiting for a tap; the overlay and icon keep the state
        // the layout gives them.
        videoView.start();
        findViewById(R.id.back).setOnClickListener(new SavedVideoBackListener(this));
        findViewById(R.id.facebook).setOnClickListener(new FacebookShareListener(this));
        findViewById(R.id.instagram).setOnClickListener(new InstagramShareListener(this));
    }
}
