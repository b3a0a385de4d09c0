/*
 * Handles the editor's main button. When MyApplication.autoExport is set, it pauses playback,
 * shows the progress dialog in its Crafting Video layout at 0% and starts a new BurnVideoTask.
 * Otherwise it starts playback when the player is not playing, or schedules a pause when it is.
 */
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
        Objects.requireNonNull(activity);
        if (MyApplication.autoExport) {
            // Cleared before the task starts, so repeated taps do not start a second BurnVideoTask
            // until the flag is set again.
            MyApplication.autoExport = false;
            activity.pausePlayback();
            Dialog dialog = activity.progressDialog;
            // Together with the check below, the bar starts at 0 and the dialog is shown whether
            // or not it was already up. A null dialog skips both.
            if (dialog != null && dialog.isShowing()) {
                activity.exportProgress.setProgress(0);
                activity.progressText.setText("0%");
            }
            activity.titleView.setText("Crafting Video");
            activity.closeButton.setVisibility(View.GONE);
            activity.descriptionView.setVisibility(View.VISIBLE);
            activity.factsLayout.setVisibility(View.VISIBLE);
            activity.adPlaceholder.setVisibility(View.GONE);
            Dialog dialog2 = activity.progressDialog;
            if (dialog2 != null && !dialog2.isShowing()) {
                activity.exportProgress.setProgress(0);
                activity.progressDialog.show();
            }
            activity.burnTask = activity.new BurnVideoTask();
            activity.burnTask.execute();
        } else if (!activity.player.isPlaying()) {
            activity.player.setPlayWhenReady(true);
        } else {
            // The pause runs 200 ms later through PlayerPauseRunnable on the main looper rather
            // than in this call.
            new Handler(activity.getMainLooper()).postDelayed(new PlayerPauseRunnable(activity), 200);
        }
    }

    public VideoEditorExportClickListener(VideoEditorActivity activity) {
        this.activity = activity;
    }
}
