/*
 * Validates and sends the content report dialog. A report type must be checked, the description
 * and email must be non-empty, and the email must match Patterns.EMAIL_ADDRESS. The first failing
 * check marks its field or shows a toast and stops. A passing report becomes a JSON body sent
 * through setReport, and ReportSendCallback is given the dialog.
 */
package app.ui;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

import ads.helper.AdUtils;
import app.api.ApiClient;

public final class VideoCreateReportClickListener implements View.OnClickListener {
    public final VideoCreateActivity activity;
    public final RadioGroup reportTypeGroup;
    public final EditText descriptionInput;
    public final EditText emailInput;
    public final View dialogView;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        int checkedRadioButtonId = reportTypeGroup.getCheckedRadioButtonId();
        String description = descriptionInput.getText().toString();
        String email = emailInput.getText().toString();
        // findViewById returns null for NO_ID, so selectedType is null when nothing is checked,
        // but it is only read after the check below.
        activity.selectedType = dialogView.findViewById(checkedRadioButtonId);
        if (checkedRadioButtonId != View.NO_ID) {
            if (description.isEmpty()) {
                descriptionInput.setError("Required");
                return;
            }
            if (email.isEmpty()) {
                emailInput.setError("Required");
                return;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                emailInput.setError("Email address is not valid.");
                return;
            } else {
                JsonObject jsonObject = new JsonObject();
                // The email's key comes from the TXT_EMAIL string resource; the other keys are
                // literals.
                jsonObject.addProperty(activity.getString(R.string.TXT_EMAIL), email);
                // name is the text before the first @, which the pattern check above requires to
                // be present.
                jsonObject.addProperty("name", email.split("@")[0]);
                jsonObject.addProperty("type", activity.selectedType.getText().toString());
                jsonObject.addProperty("description", description);
                jsonObject.addProperty("video_template_id", activity.template.getId());
                // The request is sent only when AdUtils.activity is not blocked.
                // Otherwise the user sees a generic error and nothing is sent.
                if (!MyApplication.isBlocked(AdUtils.activity)) {
                    // The dialog is left open here and passed to ReportSendCallback.
                    ApiClient.getApiService(activity).setReport(jsonObject).enqueue(new ReportSendCallback(activity, dialog));
                    return;
                } else {
                    Toast.makeText(activity, "something went wrong!!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Reached only when no report type is checked, since every other path returns above.
        Toast.makeText(activity, "Please select any report type", Toast.LENGTH_SHORT).show();
    }

    public VideoCreateReportClickListener(VideoCreateActivity activity, RadioGroup reportTypeGroup, EditText descriptionInput, EditText emailInput, View dialogView, AlertDialog dialog) {
        this.activity = activity;
        this.reportTypeGroup = reportTypeGroup;
        this.descriptionInput = descriptionInput;
        this.emailInput = emailInput;
        this.dialogView = dialogView;
        this.dialog = dialog;
    }
}
