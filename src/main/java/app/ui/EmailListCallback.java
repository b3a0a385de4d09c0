/*
 * Runs the startup sign-in chain for the splash screen. From the email list the server returns,
 * one address is picked at random and sent with a password from string resources to obtain a
 * token. On success, the token is saved through the activity's editor, every stored category row
 * is deleted, and loadCategories starts the category download. Every failure along the chain,
 * whether HTTP, transport or exception, ends on the maintenance screen. The Context must be an
 * Activity, since each failure path casts it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.SplashScreenActivity;

import java.util.Random;

import app.api.ApiClient;
import app.model.EmailListResponse;
import app.model.TokenResponse;
import app.model.category.CategoryItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailListCallback implements Callback<EmailListResponse> {

    public final SplashScreenActivity activity;
    public final Context context;

    public EmailListCallback(SplashScreenActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onResponse(Call<EmailListResponse> call, Response<EmailListResponse> response) {
        // An empty list goes to the maintenance screen below, because Random.nextInt(0) throws
        // IllegalArgumentException. The index falls in 0..size-1.
        if (response.isSuccessful() && !response.body().getEmails().isEmpty()) {
            int index = new Random().nextInt(response.body().getEmails().size());

            // Both JSON keys come from string resources, so the request's field names follow those
            // resource values.
            JsonObject postData = new JsonObject();
            postData.addProperty(activity.getString(R.string.TXT_EMAIL), response.body().getEmails().get(index));
            postData.addProperty(activity.getString(R.string.TXT_PASSWORD), activity.getString(R.string.pass));

            // The token request is nested in this callback, so it starts only after a non-empty
            // email list arrives.
            ApiClient.getApiService(context).getToken(postData).enqueue(new Callback<TokenResponse>() {

                @Override
                public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                    // A refused token, or any exception while storing the token or deleting rows,
                    // shows the maintenance screen.
                    try {
                        if (response.isSuccessful()) {
                            TokenResponse tokenResponse = response.body();
                            // A null body or null data throws NullPointerException here, and the
                            // catch below turns it into the maintenance screen. apply() saves the
                            // token asynchronously.
                            activity.firstEditor.putString(activity.getString(R.string.TXT_TOKEN), tokenResponse.getData().getToken()).apply();

                            // Remove all stored categories
                            if (activity.databaseHelper.getAllCategories().size() != 0) {
                                // Rows are deleted by title, opening and closing a writable handle
                                // each time. A delete removes every row with that title, so later
                                // duplicates match nothing.
                                for (CategoryItem currentCategory : activity.databaseHelper.getAllCategories()) {
                                    SQLiteDatabase writableDatabase = activity.databaseHelper.getWritableDatabase();
                                    writableDatabase.delete("category", "_title=?", new String[]{currentCategory.getTitle()});
                                    writableDatabase.close();
                                }
                            }
                            // Categories are loaded only after the old rows are removed, so the
                            // new pages do not mix with earlier entries.
                            SplashScreenActivity.loadCategories(activity);

                        } else {
                            Log.println(Log.ASSERT, "error1", "call maintanance");
                            MyApplication.showMaintenance((Activity) context);
                        }
                    } catch (Exception e) {
                        Log.println(Log.ASSERT, "error2", "call maintanance");
                        MyApplication.showMaintenance((Activity) context);
                    }

                }

                @Override
                public void onFailure(Call<TokenResponse> call, Throwable t) {
                    Log.println(Log.ASSERT, "error3", "call maintanance");
                    MyApplication.showMaintenance((Activity) context);
                }
            });
        } else {
            // A non-success HTTP reply or an empty list shows the maintenance screen, as a
            // transport failure does.
            Log.println(Log.ASSERT, "error4", "call maintanance");
            MyApplication.showMaintenance((Activity) context);
        }
    }

    @Override
    public void onFailure(Call<EmailListResponse> call, Throwable throwable) {
        Log.println(Log.ASSERT, "error5", "call maintanance");
        MyApplication.showMaintenance((Activity) context);
    }
}
