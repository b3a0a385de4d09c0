package app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.jaltenor.lyricalvideopro.activity.SavedVideoActivity;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

import java.io.File;

import app.main.core.api.model.TemplateResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * When the template response arrives, records the template id locally and opens the saved-video
 * screen.
 */
public class TemplateSaveCallback implements Callback<TemplateResponse> {

    public final VideoEditorActivity activity;
    public final File targetDir;
    public final File videoFile;

    public TemplateSaveCallback(VideoEditorActivity activity, File targetDir, File videoFile) {
        this.activity = activity;
        this.targetDir = targetDir;
        this.videoFile = videoFile;
    }

    @Override
    public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
        // Retrofit calls onResponse for every HTTP response; an error code is handled as a failure,
        // so the template is not recorded.
        if (!response.isSuccessful()) {
            onFailure(call, null);
            return;
        }
        activity.watermarkRemoved = false;
        SQLiteOpenHelper helper = activity.databaseHelper;
        int templateId = activity.videoId;
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("create_template_id", templateId);
        // Adds one row on every save. Nothing here checks for an existing row with the same id.
        writableDatabase.insert("template_create", null, values);
        writableDatabase.close();
        activity.dismissProgress();
        Intent intent = new Intent(activity.hostActivity, SavedVideoActivity.class);
        // The extra is the target directory path joined with the video file's name.
        intent.putExtra("videourl",
                targetDir.getAbsolutePath() + "/" + videoFile.getName());
        // With CLEAR_TOP and finish() below, the saved screen replaces the editor.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onFailure(Call<TemplateResponse> call, Throwable t) {
        // The video is already saved; the user stays in the editor and may save again.
        activity.dismissProgress();
        Toast.makeText(activity, "something went wrong!!", Toast.LENGTH_SHORT).show();
    }
}
