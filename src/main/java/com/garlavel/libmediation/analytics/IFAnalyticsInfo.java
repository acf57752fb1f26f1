/*
 * Defines the analytics backend bit flags that IFAnalytics.startSession tests, and reads string
 * values from the application's manifest meta-data. Each flag is a distinct power of two, so
 * several can be OR-ed into one mask.
 */
package com.garlavel.libmediation.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class IFAnalyticsInfo {

    /**
     * 1, 2 and 4 occupy separate bits; for example FIREBASE | UMENG is 5, and each can still be
     * tested with &.
     */
    public static final int FIREBASE = 1;
    public static final int TEA = 2;
    public static final int UMENG = 4;
    private static final String TEA_APP_ID = "TEA_APPKEY";
    private static final String CHANNEL = "UMENG_CHANNEL";

    public static String getChannel(Context context) {
        return getMetaData(context, CHANNEL);
    }

    public static String getAppKey_TEA(Context context) {
        return getMetaData(context, TEA_APP_ID);
    }

    /**
     * Returns the entry's toString(), so a numeric entry such as 5 comes back as "5". Returns null
     * when the key is absent or when the package lookup throws NameNotFoundException.
     */
    public static String getMetaData(Context context, String key) {
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object tmpObj = applicationInfo.metaData.get(key);
            if (tmpObj != null) {
                value = tmpObj.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

}
