/*
 * Decides what the watermark dialog's export button does from the label, pendingPath and
 * watermarkRemoved. With pendingPath set and no new render required, the file is copied into the
 * app's video folder, SavedVideoActivity opens on the copy and the editor finishes. Otherwise the
 * progress dialog is reset to 0% in its Exporting layout and a new RenderVideoTask starts. The
 * watermark dialog is dismissed on every path.
 */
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

/**
 * Handles the export choice in the watermark dialog. The outcome depends on the button label,
 * pendingPath and watermarkRemoved.
 */
public final class VideoEditorExportButtonListener implements View.OnClickListener {
    public final VideoEditorActivity activity;
    public final Button cancelButton;
    public final TextView descriptionView;
    public final RelativeLayout removeWatermarkLayout;

    @Override
    public final void onClick(View view) {
        // Holds the copy destination. It is replaced by the source file's folder when the copy
        // fails, so the path passed on points at wherever the file ended up.
        File targetDir;
        if (cancelButton.getText().equals("Cancel")) {
            if (activity.pendingPath != null) {
                // From Android 11 the file goes into an app-named folder in the external cache.
                // Earlier versions use a fixed Android/data path on external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    targetDir = new File(activity.getExternalCacheDir().getAbsolutePath(), activity.getString(R.string.app_name));
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro");
                }
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                // Only the file name is kept from the source. For a pendingPath ending in out.mp4,
                // the extra becomes targetDir/out.mp4 after a good copy, or the source folder plus
                // out.mp4 after a failed one.
                File sourceFile = new File(new File(activity.pendingPath).getAbsolutePath());
                String name = sourceFile.getName();
                try {
                    // If the copy throws, the saved-video screen opens the pending file where it is.
                    FileUtils.copyFileToDirectory(sourceFile, targetDir);
                    // Logged at ASSERT level under tag aj with the destination path.
                    Log.println(Log.ASSERT, "aj", targetDir + "/" + name);
                } catch (IOException e) {
                    e.printStackTrace();
                    targetDir = sourceFile.getParentFile();
                }
                // watermarkRemoved is reset before leaving, so a later editor session does not start
                // without the watermark.
                activity.watermarkRemoved = false;
                activity.dismissProgress();
                // hostActivity is used as the context. NEW_TASK with CLEAR_TOP clears activities
                // above an existing SavedVideoActivity, and finish removes the editor.
                Intent intent = new Intent(activity.hostActivity, SavedVideoActivity.class);
                intent.putExtra("videourl", targetDir + "/" + name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // With the two checks below, the bar reads 0 whether or not the dialog was already
                // showing, and the dialog ends up shown. When progressDialog is null, neither
                // runs.
                Dialog dialog = activity.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    activity.exportProgress.setProgress(0);
                    activity.progressText.setText("0%");
                }
                // In the Exporting layout the facts and the ad placeholder are set the opposite
                // way to VideoEditorExportClickListener's Crafting Video layout.
                activity.titleView.setText("Exporting...");
                cancelButton.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
                activity.factsLayout.setVisibility(View.GONE);
                activity.adPlaceholder.setVisibility(View.VISIBLE);
                Dialog dialog2 = activity.progressDialog;
                if (dialog2 != null && !dialog2.isShowing()) {
                    activity.exportProgress.setProgress(0);
                    activity.progressDialog.show();
                }
                // A new RenderVideoTask is created on each tap, because a task instance is executed
                // only once.
                activity.renderTask = activity.new RenderVideoTask();
                activity.renderTask.execute();
            }
        } else {
            // Without watermarkRemoved, an existing pendingPath is kept and no render happens. With
            // no pendingPath, this branch only hides the layout.
            if (!activity.watermarkRemoved) {
                // This path copies and opens exactly as the Cancel branch does.
                if (activity.pendingPath != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        targetDir = new File(activity.getExternalCacheDir().getAbsolutePath(), activity.getString(R.string.app_name));
                    } else {
                        targetDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jaltenor.lyricalvideopro");
                    }
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    File sourceFile = new File(new File(activity.pendingPath).getAbsolutePath());
                    String name = sourceFile.getName();
                    try {
                        FileUtils.copyFileToDirectory(sourceFile, targetDir);
                        Log.println(Log.ASSERT, "aj", targetDir + "/" + name);
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetDir = sourceFile.getParentFile();
                    }
                    activity.watermarkRemoved = false;
                    activity.dismissProgress();
                    Intent intent = new Intent(activity.hostActivity, SavedVideoActivity.class);
                    intent.putExtra("videourl", targetDir + "/" + name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                // This is the same progress reset and Exporting layout as the Cancel branch's
                // render path.
                Dialog dialog3 = activity.progressDialog;
                if (dialog3 != null && dialog3.isShowing()) {
                    activity.exportProgress.setProgress(0);
                    activity.progressText.setText("0%");
                }
                activity.titleView.setText("Exporting...");
                cancelButton.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
                activity.factsLayout.setVisibility(View.GONE);
                activity.adPlaceholder.setVisibility(View.VISIBLE);
                Dialog dialog4 = activity.progressDialog;
                if (dialog4 != null && !dialog4.isShowing()) {
                    activity.exportProgress.setProgress(0);
                    activity.progressDialog.show();
                }
                // watermarkRemoved forces a new render even when a pendingPath exists.
                activity.renderTask = activity.new RenderVideoTask();
                activity.renderTask.execute();
            }
            // Runs on every non-Cancel path, including the one that does nothing else.
            removeWatermarkLayout.setVisibility(View.GONE);
        }
        // Dismissed last on every path, including after finish has been called.
        activity.watermarkDialog.dismiss();
    }

    public VideoEditorExportButtonListener(VideoEditorActivity activity, Button cancelButton, TextView descriptionView, RelativeLayout removeWatermarkLayout) {
        this.activity = activity;
        this.cancelButton = cancelButton;
        this.descriptionView = descriptionView;
        this.removeWatermarkLayout = removeWatermarkLayout;
    }
}
