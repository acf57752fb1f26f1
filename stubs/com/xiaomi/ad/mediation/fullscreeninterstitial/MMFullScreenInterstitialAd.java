package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.widget.Button;

import com.xiaomi.ad.mediation.StandInAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * Part of the ad SDK stand-in (see StandInAd): one full-screen interstitial video. Like the
 * rewarded video it plays for MMRewardVideoAd.VIDEO_MILLIS; closing it before then is a skip.
 */
public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;
    private boolean videoEnded;
    private boolean closed;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        videoEnded = false;
        closed = false;
        final Button close = StandInAd.showFullScreen(activity, "Full-screen ad", () -> listener.onAdClicked(this),
                StandInAd.SKIP, () -> {
                    closed = true;
                    if (!videoEnded) {
                        listener.onAdVideoSkipped(this);
                    }
                    listener.onAdClosed(this);
                });
        StandInAd.post(() -> listener.onAdShown(this));
        StandInAd.postDelayed(() -> {
            if (closed) {
                return;
            }
            videoEnded = true;
            listener.onAdVideoComplete(this);
            close.setText(StandInAd.CLOSE);
        }, MMRewardVideoAd.VIDEO_MILLIS);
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
