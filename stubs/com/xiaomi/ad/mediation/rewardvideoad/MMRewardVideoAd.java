package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.widget.Button;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/**
 * Part of the ad SDK stand-in (see StandInAd): one rewarded video. The video "plays" for
 * VIDEO_MILLIS; closing it before then is a skip, and playing it to the end grants the reward.
 */
public class MMRewardVideoAd {
    public static final long VIDEO_MILLIS = 15000;

    private RewardVideoAdInteractionListener listener;
    private boolean videoEnded;
    private boolean closed;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        videoEnded = false;
        closed = false;
        final Button close = StandInAd.showFullScreen(activity, "Rewarded video", () -> listener.onAdClicked(this),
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
            listener.onAdReward(this, new MMAdReward());
            close.setText(StandInAd.CLOSE);
        }, VIDEO_MILLIS);
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
