/*
 * Handles the server's answer to a report sent from the video screen. It shows a toast on the host
 * activity and closes the report dialog on success or on transport failure.
 */
package app.ui;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

import app.model.ReportResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportSendCallback implements Callback<ReportResponse> {
    public final VideoCreateActivity activity;
    public final AlertDialog dialog;

    public ReportSendCallback(VideoCreateActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
        // On a rejected report, or an error status with no body, the dialog stays open; only
        // success and transport failure dismiss it.
        if (response.body() != null && response.body().isSuccess()) {
            dialog.dismiss();
            // On success, the toast shows the message from the server's response body.
            Toast.makeText(activity.hostActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // Both a rejected report and an error status with no body land here with the same
            // fixed text.
            Toast.makeText(activity.hostActivity, "not Sent Report", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ReportResponse> call, Throwable throwable) {
        dialog.dismiss();
        // The Throwable is not shown; the toast only names the failure path.
        Toast.makeText(activity.hostActivity, "onFailure", Toast.LENGTH_SHORT).show();
    }
}
