package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.StandInAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * Part of the ad SDK stand-in (see StandInAd): one full-screen interstitial video. Like the
 * rewarded video it plays for MMRewardVideoAd.VIDEO_MILLIS; closing it before then is a skip.
 */
public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        // Plays no video: a fixed MMRewardVideoAd.VIDEO_MILLIS timer takes the place of the ad's
        // own length.
        StandInAd.showVideo(activity, "Full-screen ad", () -> listener.onAdClicked(this), MMRewardVideoAd.VIDEO_MILLIS,
                () -> listener.onAdVideoSkipped(this), () -> listener.onAdVideoComplete(this),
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
