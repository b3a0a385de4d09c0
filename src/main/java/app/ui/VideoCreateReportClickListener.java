package app.ui;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoCreateActivity;

import ads.helper.AdUtils;
import app.api.ApiClient;

import java.util.Objects;

/**
 * Checks the report form and sends it with the template ID.
 */
public final class VideoCreateReportClickListener implements View.OnClickListener {
    public final VideoCreateActivity activity;
    public final RadioGroup reportTypeGroup;
    public final EditText descriptionInput;
    public final EditText emailInput;
    public final View typeView;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        VideoCreateActivity videoCreateActivity = this.activity;
        RadioGroup radioGroup = this.reportTypeGroup;
        EditText editText = this.descriptionInput;
        EditText editText2 = this.emailInput;
        View view2 = this.typeView;
        AlertDialog alertDialog = this.dialog;
        Objects.requireNonNull(videoCreateActivity);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        String description = editText.getText().toString();
        String email = editText2.getText().toString();
        // This is looked up before the check. With no selection the id is -1, and the check below
        // exits before the lookup result is used.
        videoCreateActivity.selectedType = (RadioButton) view2.findViewById(checkedRadioButtonId);
        // The checks run in order: report type, description, empty email, email format. Only the
        // first failure is shown.
        if (checkedRadioButtonId != -1) {
            if (description.isEmpty()) {
                editText.setError("Required");
                return;
            }
            if (email.isEmpty()) {
                editText2.setError("Required");
                return;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(editText2.getText().toString()).matches()) {
                editText2.setError("Email address is not valid.");
                return;
            } else {
                JsonObject jsonObject = new JsonObject();
                // The email key comes from the TXT_EMAIL string resource, so it must match what
                // the API expects.
                jsonObject.addProperty(videoCreateActivity.getString(R.string.TXT_EMAIL), email);
                // The name sent is the part of the email before the first "@".
                jsonObject.addProperty("name", email.split("@")[0]);
                jsonObject.addProperty("type", videoCreateActivity.selectedType.getText().toString());
                jsonObject.addProperty("description", description);
                jsonObject.addProperty("video_template_id", Integer.valueOf(videoCreateActivity.template.getId()));
                // The request is sent only when AdUtils.activity is not blocked.
                // Otherwise the user sees a generic error and nothing is sent.
                if (!MyApplication.isBlocked(AdUtils.activity)) {
                    // ReportSendCallback receives the dialog so it can act on it once the request
                    // finishes.
                    ApiClient.getApiService(videoCreateActivity).setReport(jsonObject).enqueue(new ReportSendCallback(videoCreateActivity, alertDialog));
                    return;
                } else {
                    Toast.makeText(videoCreateActivity, "something went wrong!!", 0).show();
                    return;
                }
            }
        }
        Toast.makeText(videoCreateActivity, "Please select any report type", 0).show();
    }

    public VideoCreateReportClickListener(VideoCreateActivity videoCreateActivity, RadioGroup radioGroup, EditText editText, EditText editText2, View view, AlertDialog alertDialog) {
        this.activity = videoCreateActivity;
        this.reportTypeGroup = radioGroup;
        this.descriptionInput = editText;
        this.emailInput = editText2;
        this.typeView = view;
        this.dialog = alertDialog;
    }
}
