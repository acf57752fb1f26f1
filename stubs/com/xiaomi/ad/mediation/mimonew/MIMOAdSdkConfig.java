package com.xiaomi.ad.mediation.mimonew;

/** Part of the ad SDK stand-in (see com.xiaomi.ad.mediation.StandInAd). */
public class MIMOAdSdkConfig {
    public static class Builder {
        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig();
        }
    }
}
