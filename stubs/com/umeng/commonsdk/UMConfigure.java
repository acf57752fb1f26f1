package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng SDK's setup: nothing is sent anywhere; it only logs that it ran.
 */
public class UMConfigure {
    /**
     * pushSecret and context go unused here.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init deviceType=" + deviceType);
    }
}
