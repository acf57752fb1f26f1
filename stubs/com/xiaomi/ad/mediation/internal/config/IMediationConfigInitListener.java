package com.xiaomi.ad.mediation.internal.config;

/** Part of the ad SDK stand-in (see com.xiaomi.ad.mediation.StandInAd). */
public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
