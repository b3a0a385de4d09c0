package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * Handles the export choice in the watermark dialog. The outcome depends on the button label,
 * pendingPath and musicMode.
 */
public final class VideoEditorExportButtonListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final Button button;
    public final TextView textView;
    public final RelativeLayout layout;

    @Override
    public final void onClick(View view) {
        File file;
        VideoEditorActivity videoEditorActivity = this.activity;
        Button button = this.button;
        TextView textView = this.textView;
        RelativeLayout relativeLayout = this.layout;
        Objects.requireNonNull(videoEditorActivity);
        // When the label is "Cancel", an existing pendingPath is kept as the result. With no
        // pendingPath, a fresh render starts.
        if (button.getText().equals("Cancel")) {
            if (videoEditorActivity.pendingPath != null) {
                if (Build.VERSION.SDK_INT >= 30) {
                    // On API 30 and later the target is an app_name subfolder of the external
                    // cache. That differs from VideoEditorSaveRunnable, which uses the cache root.
                    file = new File(videoEditorActivity.getExternalCacheDir().getAbsolutePath(), videoEditorActivity.getString(R.string.app_name));
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro");
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                File file2 = new File(new File(videoEditorActivity.pendingPath).getAbsolutePath());
                String name = file2.getName();
                try {
                    // If the copy throws, the saved-video screen opens the pending file where it is.
                    FileUtils.copyFileToDirectory(file2, file);
                    Log.println(Log.ASSERT, "aj", file + "/" + name);
                } catch (IOException e) {
                    e.printStackTrace();
                    file = file2.getParentFile();
                }
                // musicMode is reset before leaving, so a later editor session does not start in
                // music mode.
                videoEditorActivity.musicMode = false;
                videoEditorActivity.dismissProgress();
                Intent intent = new Intent(videoEditorActivity.hostActivity, SavedVideoActivity.class);
                intent.putExtra("videourl", file + "/" + name);
                intent.addFlags(335544320);
                videoEditorActivity.startActivity(intent);
                videoEditorActivity.finish();
            } else {
                Dialog dialog = videoEditorActivity.progressDialog;
                // A dialog left open from an earlier run has its bar and text reset to zero before
                // reuse.
                if (dialog != null && dialog.isShowing()) {
                    videoEditorActivity.exportProgress.setProgress(0);
                    videoEditorActivity.progressText.setText("0%");
                }
                videoEditorActivity.titleView.setText("Exporting...");
                button.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                videoEditorActivity.factsLayout.setVisibility(View.GONE);
                videoEditorActivity.adPlaceholder.setVisibility(View.VISIBLE);
                Dialog dialog2 = videoEditorActivity.progressDialog;
                // The dialog is shown only when hidden, so an open one is not shown twice.
                if (dialog2 != null && !dialog2.isShowing()) {
                    videoEditorActivity.exportProgress.setProgress(0);
                    videoEditorActivity.progressDialog.show();
                }
                // A new RenderVideoTask is created on each tap, because a task instance is executed
                // only once.
                videoEditorActivity.renderTask = videoEditorActivity.new RenderVideoTask();
                videoEditorActivity.renderTask.execute(new Void[0]);
            }
        } else {
            // Without musicMode, an existing pendingPath is kept and no render happens. With no
            // pendingPath, this branch only hides the layout.
            if (!videoEditorActivity.musicMode) {
                if (videoEditorActivity.pendingPath != null) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        file = new File(videoEditorActivity.getExternalCacheDir().getAbsolutePath(), videoEditorActivity.getString(R.string.app_name));
                    } else {
                        file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro");
                    }
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File file2 = new File(new File(videoEditorActivity.pendingPath).getAbsolutePath());
                    String name = file2.getName();
                    try {
                        FileUtils.copyFileToDirectory(file2, file);
                        Log.println(Log.ASSERT, "aj", file + "/" + name);
                    } catch (IOException e) {
                        e.printStackTrace();
                        file = file2.getParentFile();
                    }
                    videoEditorActivity.musicMode = false;
                    videoEditorActivity.dismissProgress();
                    Intent intent = new Intent(videoEditorActivity.hostActivity, SavedVideoActivity.class);
                    intent.putExtra("videourl", file + "/" + name);
                    intent.addFlags(335544320);
                    videoEditorActivity.startActivity(intent);
                    videoEditorActivity.finish();
                }
            } else {
                Dialog dialog3 = videoEditorActivity.progressDialog;
                if (dialog3 != null && dialog3.isShowing()) {
                    videoEditorActivity.exportProgress.setProgress(0);
                    videoEditorActivity.progressText.setText("0%");
                }
                videoEditorActivity.titleView.setText("Exporting...");
                button.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                videoEditorActivity.factsLayout.setVisibility(View.GONE);
                videoEditorActivity.adPlaceholder.setVisibility(View.VISIBLE);
                Dialog dialog4 = videoEditorActivity.progressDialog;
                if (dialog4 != null && !dialog4.isShowing()) {
                    videoEditorActivity.exportProgress.setProgress(0);
                    videoEditorActivity.progressDialog.show();
                }
                // musicMode forces a new render even when a pendingPath exists.
                videoEditorActivity.renderTask = videoEditorActivity.new RenderVideoTask();
                videoEditorActivity.renderTask.execute(new Void[0]);
            }
            // The layout is hidden only on the non-"Cancel" path.
            relativeLayout.setVisibility(View.GONE);
        }
        // The watermark dialog closes on every path, including after starting a render.
        videoEditorActivity.watermarkDialog.dismiss();
    }

    public VideoEditorExportButtonListener(VideoEditorActivity videoEditorActivity, Button button, TextView textView2, RelativeLayout relativeLayout) {
        this.activity = videoEditorActivity;
        this.button = button;
        this.textView = textView2;
        this.layout = relativeLayout;
    }
}
