/*
 * Shows the template held in AppHolder.currentItem: its name, a looping preview in an ExoPlayer
 * without controls, a report dialog and a Create button. Create opens a download dialog that can't
 * be cancelled by back or an outside touch, and starts a DownloadController transfer of the
 * template's data to a file named after the template. This activity is the transfer's listener, so
 * onProgress fills the dialog's bar and onFinished either closes it with a toast or shows the
 * continue button. unzipAndOpen extracts that zip into a folder beside it and starts
 * MediaPickerActivity on the folder. The dialog, bar, text and button fields are set only in
 * startDownload, which must run before the callbacks.
 */
package com.jaltenor.lyricalvideopro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

import app.ui.BackButtonListener;
import app.ui.DialogDismissListener;
import app.ui.VideoCreatePauseRunnable;
import app.ui.VideoCreateReportClickListener;
import app.ui.VideoCreateContinueClickListener;
import app.video.main.data.download.DownloadInfo;
import core.AppHolder;
import download.DownloadController;
import download.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The template page (AppHolder.currentItem): its preview video, a report form, and Create, which
 * downloads the template's zip, unzips it and goes on to the media picker.
 */
public class VideoCreateActivity extends AppCompatActivity implements DownloadTask.Listener {
    /**
     * The same object as this, used as the Context for toasts and intents.
     */
    public Activity hostActivity;
    public DownloadInfo template;
    public PlayerView playerView;
    public SimpleExoPlayer player;
    /** The download dialog. */
    public AlertDialog dialog;
    public ProgressBar downloadProgress;
    public TextView progressText;
    public Button continueButton;
    public RadioButton selectedType;
    public DownloadController downloadController;
    /**
     * The id returned by the latest start call; cancelDownload flags only the queued task with
     * this id.
     */
    public int downloadId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_create);
        hostActivity = this;
        template = AppHolder.currentItem;
        // With no current template the screen closes before any view or player is set up, so
        // onPause and onDestroy see a null player.
        if (template == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.name)).setText(template.getName());
        findViewById(R.id.back).setOnClickListener(new BackButtonListener(this));
        findViewById(R.id.report).setOnClickListener(v -> showReportDialog());
        findViewById(R.id.create).setOnClickListener(v -> startDownload());

        playerView = findViewById(R.id.exo_player);
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setUseController(false);
        playerView.setPlayer(player);
        // Repeat-all loops the single preview item with no end.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setMediaItem(MediaItem.fromUri(template.getVideo()));
        player.prepare();
        player.setPlayWhenReady(true);
        // A tap pauses a playing preview and plays a paused one.
        playerView.setOnTouchListener((v, event) -> {
            // Acts only when the finger lifts; returning true consumes every touch event on the
            // view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (player.getPlayWhenReady()) {
                    // The pause is posted to this thread's message queue instead of being done in
                    // place; resuming happens at once.
                    new Handler().post(new VideoCreatePauseRunnable(this));
                } else {
                    player.setPlayWhenReady(true);
                }
            }
            return true;
        });
    }

    /** The report form; its send button checks the fields and sends the report. */
    public void showReportDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_report, null);
        AlertDialog reportDialog = new AlertDialog.Builder(this).setView(view).create();
        RadioGroup types = view.findViewById(R.id.rg_report);
        EditText description = view.findViewById(R.id.et_description);
        EditText email = view.findViewById(R.id.et_email);
        // The send listener receives the group, both fields, the view and the dialog; the checks
        // and sending happen there.
        view.findViewById(R.id.btn_send).setOnClickListener(new VideoCreateReportClickListener(this, types, description, email, view, reportDialog));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new DialogDismissListener(reportDialog));
        reportDialog.show();
    }

    /** Downloads the template's zip into the data folder, the file VideoCreateContinueClickListener opens. */
    public void startDownload() {
        View view = getLayoutInflater().inflate(R.layout.dialog_download, null);
        dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        downloadProgress = view.findViewById(R.id.download_progress);
        progressText = view.findViewById(R.id.tv_progress_p);
        continueButton = view.findViewById(R.id.btn_create);
        continueButton.setOnClickListener(new VideoCreateContinueClickListener(this));
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> cancelDownload());
        dialog.show();
        // SDK above M (API 23) puts the file in the app's data directory, which getDataDir needs
        // API 24 to return. M and below use the app's folder under external storage.
        File file = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? new File(getDataDir(), template.getFileName()) : new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro/" + template.getFileName());
        // Creates any missing parent folders; the boolean result is ignored.
        file.getParentFile().mkdirs();
        // Created once and reused, so repeated presses of Create go through the same controller
        // and its queue.
        if (downloadController == null) {
            downloadController = new DownloadController();
        }
        // The returned id is what cancelDownload matches against the queued tasks.
        downloadId = downloadController.start(template.getData(), file, this);
    }

    public void cancelDownload() {
        // Holds the lock on the task list while scanning it, so code synchronized on the same list
        // can't change it mid-scan.
        synchronized (downloadController.queue.tasks) {
            for (DownloadTask task : downloadController.queue.tasks) {
                if (task.id == downloadId) {
                    // Cancelling only sets the task's flag; the dialog below closes at once
                    // whether or not the transfer has stopped.
                    task.cancelled = true;
                }
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onProgress(int percent) {
        // The value is shown as given: 42 sets the bar to 42 and the text to "42%".
        downloadProgress.setProgress(percent);
        progressText.setText(percent + "%");
    }

    @Override
    public void onFinished(boolean success) {
        // On failure the dialog closes and the continue button never appears; pressing Create
        // again starts a new download.
        if (!success) {
            dialog.dismiss();
            Toast.makeText(hostActivity, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Forces the display to 100% even if the last report was lower, then reveals the continue
        // button.
        onProgress(100);
        continueButton.setVisibility(View.VISIBLE);
    }

    /** Unzips the downloaded template into its own folder and opens the media picker on it. */
    public void unzipAndOpen(File zipFile) {
        // The $ anchor strips only a final ".zip": for /data/t1.zip the folder is /data/t1, and a
        // name without that suffix is kept whole.
        File folder = new File(zipFile.getParentFile(), zipFile.getName().replaceFirst("\\.zip$", ""));
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            // Entries are read in order, and a directory entry only creates its folder.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come before the entry for its folder, so its parents are made
                // here too.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // zip.read returns -1 at the end of the current entry, so each file gets only
                    // its own bytes, copied 8192 at a time.
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // Any read or write failure stops the extraction and the picker does not open; files
            // already written remain.
            Toast.makeText(hostActivity, "The template could not be opened.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(hostActivity, MediaPickerActivity.class);
        // MediaPickerActivity reads python.json from this folder, and "video" carries the
        // preview's URL.
        intent.putExtra("filepath", folder.getAbsolutePath());
        intent.putExtra("video", template.getVideo());
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // player is null when onCreate returned early for a missing template.
        if (player != null) {
            // Stops the preview from playing while another activity covers this one.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The player can't be used after release, and this is the last lifecycle step that
            // touches it.
            player.release();
        }
    }
}
