/*
 * Pay-side helpers that delegate: the network check goes to InAppBillingManager's checkNet, and
 * meta-data reads go to IFAnalyticsInfo, the same source the ads IFUtil uses.
 */
package com.garlavel.pay;

import android.content.Context;

import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.libmediation.analytics.IFAnalyticsInfo;

public class IFUtil {
    public static boolean checkNetworkAvailable(Context context) {
        return InAppBillingManager.instance().checkNet(context);
    }

    public static String getMetaData(Context context, String key) {
        return IFAnalyticsInfo.getMetaData(context, key);
    }
}
