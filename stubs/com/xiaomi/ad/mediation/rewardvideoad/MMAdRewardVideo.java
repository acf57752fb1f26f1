package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/** Part of the ad SDK stand-in (see StandInAd): loads rewarded videos. */
public class MMAdRewardVideo {
    private final String adId;

    public MMAdRewardVideo(Activity activity, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    /**
     * Succeeds for any non-empty id, whereas a real network load can still fail when no ad is
     * available.
     */
    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        StandInAd.post(() -> {
            if (StandInAd.hasAdId(adId)) {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
            } else {
                listener.onRewardVideoAdLoadError(new MMAdError(StandInAd.ERROR_NO_AD_ID));
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
