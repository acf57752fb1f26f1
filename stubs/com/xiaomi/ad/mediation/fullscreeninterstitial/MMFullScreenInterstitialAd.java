package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.StandInAd;

/** Part of the ad SDK stand-in (see StandInAd): one full-screen interstitial. */
public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        StandInAd.showFullScreen(activity, "Full-screen ad", () -> listener.onAdClicked(this), StandInAd.CLOSE,
                () -> listener.onAdClosed(this));
        StandInAd.post(() -> listener.onAdShown(this));
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }
}
