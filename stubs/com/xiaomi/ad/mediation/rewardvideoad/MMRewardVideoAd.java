package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/**
 * Part of the ad SDK stand-in (see StandInAd): one rewarded video. The video "plays" for
 * VIDEO_MILLIS; closing it before then is a skip, and playing it to the end grants the reward.
 */
public class MMRewardVideoAd {
    /**
     * Fixed here, whereas a real rewarded video runs as long as the ad itself does.
     */
    public static final long VIDEO_MILLIS = 15000;

    private RewardVideoAdInteractionListener listener;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        StandInAd.showVideo(activity, "Rewarded video", () -> listener.onAdClicked(this), VIDEO_MILLIS,
                () -> listener.onAdVideoSkipped(this), () -> {
                    listener.onAdVideoComplete(this);
                    listener.onAdReward(this, new MMAdReward());
                }, () -> listener.onAdClosed(this));
        StandInAd.post(() -> listener.onAdShown(this));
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
