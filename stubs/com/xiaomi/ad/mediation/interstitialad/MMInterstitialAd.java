package com.xiaomi.ad.mediation.interstitialad;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInAd;

/** Part of the ad SDK stand-in (see StandInAd): one interstitial, full screen over the activity. */
public class MMInterstitialAd {
    private final MMAdConfig config;

    MMInterstitialAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(final AdInsertActionListener listener) {
        StandInAd.showFullScreen(config.activity, "Interstitial ad", listener::onAdClicked, StandInAd.CLOSE, listener::onAdDismissed);
        StandInAd.post(listener::onAdShow);
    }

    public interface AdInsertActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
