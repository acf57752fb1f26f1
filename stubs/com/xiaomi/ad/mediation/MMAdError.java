package com.xiaomi.ad.mediation;

/** Part of the ad SDK stand-in (see StandInAd). */
public class MMAdError {
    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = "ad error " + errorCode;
    }
}
