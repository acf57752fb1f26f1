package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.StandInAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/**
 * Part of the ad SDK stand-in (see com.xiaomi.ad.mediation.StandInAd): init succeeds with an app
 * id and fails without one.
 */
public class MiMoNewSdk {
    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        Log.i("MiMoNewSdk", "init appId=" + appId + " app=" + appName);
        StandInAd.post(() -> {
            if (StandInAd.hasAdId(appId)) {
                listener.onSuccess();
            } else {
                listener.onFailed(StandInAd.ERROR_NO_AD_ID);
            }
        });
    }

    public static void setDebugLog(boolean debug) {
    }

    public static void setStaging(boolean staging) {
    }
}
