/*
 * Reads a manifest meta-data value for the ads code by delegating to IFAnalyticsInfo.getMetaData.
 */
package com.garlavel.ads.util;

import android.content.Context;

import com.garlavel.libmediation.analytics.IFAnalyticsInfo;

public class IFUtil {
    public static String getMetaData(Context context, String key) {
        return IFAnalyticsInfo.getMetaData(context, key);
    }
}
