/*
 * Starts the app's launch flow. onCreate sets up the "ads" and "first" preferences and Firebase
 * Remote Config defaults. It then asks for the two storage permissions through
 * TedPermissionActivity, with a SplashFlowCallback as the result callback; below Android 6.0 it
 * calls that callback's onPermissionGranted directly. Three static helpers take the activity and
 * hand it on. fetchFirebaseData passes it to SplashRemoteConfigListener, showAppOpenDialog to
 * SplashScreenLinkClickListener, and loadCategories to SplashDataCallback. Those helpers read the
 * public fields and the static adsPrefs that onCreate fills, so they only work after onCreate has
 * run.
 */
package com.jaltenor.lyricalvideopro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.jaltenor.lyricalvideopro.MyApplication;
import com.jaltenor.lyricalvideopro.R;

import app.ui.SplashScreenLinkClickListener;
import app.ui.SplashFlowCallback;
import app.ui.SplashRemoteConfigListener;
import app.ui.SplashDataCallback;
import app.video.main.loader.DatabaseHelper;
import app.video.main.loader.AppOpenAdLoader;
import app.model.category.CategoryItem;
import app.api.ApiClient;

import java.util.ArrayList;

public class SplashScreenActivity extends AppCompatActivity {

    public DatabaseHelper databaseHelper;
    public SharedPreferences firstPrefs;
    /**
     * Sent as the "page" property of the category request body in loadCategories, so the first
     * request asks for page 1.
     */
    public int pageNumber = 1;
    /**
     * Static so the static helpers below, such as showAppOpenDialog, can read the "ads" values.
     * It is reassigned on every onCreate.
     */
    public static SharedPreferences adsPrefs;

    /**
     * Editor for adsPrefs, static like it and recreated from the new preferences on each onCreate.
     */
    public static SharedPreferences.Editor adsEditor;
    public SharedPreferences.Editor firstEditor;

    /**
     * Starts empty in onCreate and is public, so it can be reached through the activity that is
     * passed to the callback classes.
     */
    public ArrayList<CategoryItem> categoryItems;
    public FirebaseRemoteConfig remoteConfig;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The preferences and their editors are set up first, because the rest of onCreate and the
        // static helpers expect adsPrefs to be non-null.
        adsPrefs = getSharedPreferences("ads", MODE_PRIVATE);
        adsEditor = adsPrefs.edit();

        firstPrefs = getSharedPreferences("first", MODE_PRIVATE);

        firstEditor = firstPrefs.edit();

        // Overwrites "count" with 3 each time this screen is created, whatever value was stored
        // before.
        adsEditor.putInt("count", 3).apply();


        // Initializes the default FirebaseApp before FirebaseRemoteConfig.getInstance reads it.
        FirebaseApp.initializeApp(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Default key/value entries from res/xml/remote_config_defaults; entries read before a
        // parse error are still passed on.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


        categoryItems = new ArrayList<>();
        databaseHelper = new DatabaseHelper(this);
        AppOpenAdLoader appOpenAdLoader = new AppOpenAdLoader(this);
        // This one callback serves both branches below: it is called directly on old devices, or
        // it is given to TedPermission.
        SplashFlowCallback permissionCallback = new SplashFlowCallback(this);


        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        String denyMessage = getString(R.string.tedpermission_close);
        String confirmMessage = getString(R.string.tedpermission_confirm);
        CharSequence permissionRequireText = getText(R.string.permission_require);
        if (permissions.length == 0) {
            throw new IllegalArgumentException("You must setPermissions() on TedPermission");
        }
        // Before Android 6.0 (API 23) permissions are granted at install time, so no request
        // screen is shown and the flow continues at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionCallback.onPermissionGranted();
        } else {
            // These extras configure TedPermissionActivity; any extra passed as null carries no
            // custom text.
            Intent intent = new Intent(this, TedPermissionActivity.class);

            intent.putExtra("permissions", permissions);
            intent.putExtra("rationale_title", (CharSequence) null);
            intent.putExtra("rationale_message", (CharSequence) null);
            intent.putExtra("deny_title", (CharSequence) null);
            intent.putExtra("deny_message", permissionRequireText);
            intent.putExtra("package_name", this.getPackageName());
            intent.putExtra("setting_button", true);

            intent.putExtra("denied_dialog_close_text", (CharSequence) denyMessage);
            intent.putExtra("rationale_confirm_text", (CharSequence) confirmMessage);
            intent.putExtra("setting_button_text", (CharSequence) null);
            intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // NO_USER_ACTION keeps the switch to the permission screen from triggering
            // onUserLeaveHint on this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The callback is queued before the permission screen starts.
            TedPermissionActivity.startActivity(this, intent, permissionCallback);

            // Once the request has started, each permission gets a false flag in
            // "PREFS_NAME_PERMISSION", for example
            // IS_FIRST_REQUEST_android.permission.READ_EXTERNAL_STORAGE = false.
            SharedPreferences prefs = getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE);
            for (String permission : permissions) {
                prefs.edit().putBoolean("IS_FIRST_REQUEST_" + permission, false).apply();
            }
        }
    }


    /**
     * Fetches the remote config. SplashRemoteConfigListener receives the outcome.
     */
    public static void fetchFirebaseData(SplashScreenActivity activity) {
        activity.remoteConfig.fetch().addOnCompleteListener(new SplashRemoteConfigListener(activity));
    }




    /**
     * Inflates dialog_app_open into a dialog with a transparent window background and shows it.
     * The message comes from "dialog_text" in adsPrefs; if that key is absent, getString returns
     * null and the TextView shows nothing.
     */
    public static void showAppOpenDialog(SplashScreenActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_app_open, null);
        builder.setView(view);

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Neither the back key nor a tap outside closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The animation style is set on the window attributes before show, so it applies when the
        // dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        // The views are looked up on the inflated dialog view, not on the activity, because they
        // belong to the dialog layout.
        Button linkButton = view.findViewById(R.id.rate_btn);
        TextView messageView = view.findViewById(R.id.txt);

        try {
            messageView.setText(SplashScreenActivity.adsPrefs.getString("dialog_text", null));
            linkButton.setOnClickListener(new SplashScreenLinkClickListener(activity));
        } catch (Exception e) {

        }
    }


    /**
     * When offline, nothing happens and no message is shown. When blocked, only a toast appears.
     * Otherwise the request runs asynchronously and SplashDataCallback gets the response.
     */
    public static void loadCategories(SplashScreenActivity activity) {
        if (MyApplication.isNetworkConnected(activity)) {
            JsonObject body = new JsonObject();
            body.addProperty("page", activity.pageNumber);
            if (!MyApplication.isBlocked(activity)) {
                ApiClient.getApiService(activity).getCategory(body).enqueue(new SplashDataCallback(activity));
            } else {
                Toast.makeText(activity, "something went wrong!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
