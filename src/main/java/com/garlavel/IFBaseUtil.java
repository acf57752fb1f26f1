/*
 * A single static helper builds a market: view intent for the running package and starts it, so a
 * device with no app for that scheme only logs an error instead of crashing.
 */
package com.garlavel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class IFBaseUtil {
    private static final String TAG = "IFBaseUtil";

    /**
     * Opens this package's page in the app market.
     */
    public static void goToAppMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The user is shown nothing in this case; the caller cannot tell whether the page
            // opened.
            Log.e(TAG, "goToAppMarket: no app market installed");
        }
    }
}
