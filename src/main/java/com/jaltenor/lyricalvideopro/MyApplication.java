package com.jaltenor.lyricalvideopro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import app.main.core.dialog.DialogConfirmCallback;

/**
 * Application class: flags shared between screens, the network checks and the app-wide dialogs.
 */
public class MyApplication extends Application {
    /** Arms the next single tap on the editor's player (or its play button) to start an export. */
    public static boolean autoExport;
    /** Set once the user confirmed the template's texts. */
    public static boolean textsConfirmed;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True while traffic goes through a VPN; the callers then refuse to call the server or show
     * ads. A null activity is checked through the application context.
     */
    public static boolean isBlocked(Context context) {
        Context ctx = context != null ? context : appContext;
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String positiveText,
                                         String negativeText, int textColor, DialogConfirmCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, callback).setNegativeButton(negativeText, null).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
    }

    /** The server could not be reached or refused the app: a dialog that only closes the app. */
    public static void showMaintenance(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("Under maintenance")
                .setMessage("The server is not available right now. Please try again later.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> activity.finishAffinity()).show();
    }
}
