/*
 * Rewarded ad events tagged with the AdsChannel that raised them; onRewarded adds the reward's
 * type, its amount and whether it was verified.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFRewardedAdsListener {
    void onRewardedLoaded(AdsChannel channel);

    void onRewardedFailed(AdsChannel channel, AdsErrorCode error);

    void onRewardedClicked(AdsChannel channel);

    void onRewardedCollapsed(AdsChannel channel);

    void onRewardedExpanded(AdsChannel channel);

    void onRewarded(AdsChannel channel, String rewardType, int rewardAmount, boolean isVerified);
}
