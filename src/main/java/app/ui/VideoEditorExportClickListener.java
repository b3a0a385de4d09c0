package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.util.Objects;

/**
 * Starts the burn export when autoExport is set. Otherwise the button toggles playback.
 */
public final class VideoEditorExportClickListener implements View.OnClickListener {
    public final VideoEditorActivity activity;

    @Override
    public final void onClick(View view) {
        VideoEditorActivity videoEditorActivity = this.activity;
        Objects.requireNonNull(videoEditorActivity);
        if (MyApplication.autoExport) {
            // Cleared before the task starts, so repeated taps do not start a second BurnVideoTask
            // until the flag is set again.
            MyApplication.autoExport = false;
            videoEditorActivity.pausePlayback();
            Dialog dialog = videoEditorActivity.progressDialog;
            // If the dialog is still open from an earlier run, its bar and percentage are reset to
            // zero.
            if (dialog != null && dialog.isShowing()) {
                videoEditorActivity.exportProgress.setProgress(0);
                videoEditorActivity.progressText.setText("0%");
            }
            videoEditorActivity.titleView.setText("Crafting Video");
            videoEditorActivity.closeButton.setVisibility(View.GONE);
            videoEditorActivity.descriptionView.setVisibility(View.VISIBLE);
            videoEditorActivity.factsLayout.setVisibility(View.VISIBLE);
            videoEditorActivity.adPlaceholder.setVisibility(View.GONE);
            Dialog dialog2 = videoEditorActivity.progressDialog;
            // The dialog is shown only when it is hidden, which avoids a second show on an open
            // dialog.
            if (dialog2 != null && !dialog2.isShowing()) {
                videoEditorActivity.exportProgress.setProgress(0);
                videoEditorActivity.progressDialog.show();
            }
            videoEditorActivity.burnTask = videoEditorActivity.new BurnVideoTask();
            videoEditorActivity.burnTask.execute(new Void[0]);
        } else if (!videoEditorActivity.player.isPlaying()) {
            videoEditorActivity.player.setPlayWhenReady(true);
        } else {
            // Pausing is posted with a 200 ms delay instead of being done at once.
            new Handler(videoEditorActivity.getMainLooper()).postDelayed(new PlayerPauseRunnable(videoEditorActivity), 200);
        }
    }

    public VideoEditorExportClickListener(VideoEditorActivity videoEditorListActivity) {
        this.activity = videoEditorListActivity;
    }
}
