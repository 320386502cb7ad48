/*
 * Static helpers for checking connectivity, showing a one-button error alert, and comparing two
 * time strings through Constants.
 */
package com.alletro.xcplayer.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when there is no network, so the null check comes
        // first and yields false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The OK button has no listener, so pressing it just closes the alert; activity must still be
     * showing to host the dialog.
     */
    public static void ShowErrorAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Same rule as Constants.checktimings: true when first_time is before second_time.
     */
    public static boolean checktimings(String first_time, String second_time, String format) {
        // Keeps the same parsing rule, including false when either time cannot be parsed.
        return Constants.checktimings(first_time, second_time, format);
    }
}
