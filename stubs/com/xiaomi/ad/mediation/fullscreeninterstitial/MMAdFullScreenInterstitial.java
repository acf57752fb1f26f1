package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Part of the ad SDK stand-in (see StandInAd): loads full-screen interstitials. */
public class MMAdFullScreenInterstitial {
    private final String adId;

    public MMAdFullScreenInterstitial(Activity activity, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    /**
     * Succeeds for any non-empty id, whereas a real network load can still fail when no ad is
     * available.
     */
    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        StandInAd.post(() -> {
            if (StandInAd.hasAdId(adId)) {
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
            } else {
                listener.onFullScreenInterstitialAdLoadError(new MMAdError(StandInAd.ERROR_NO_AD_ID));
            }
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
