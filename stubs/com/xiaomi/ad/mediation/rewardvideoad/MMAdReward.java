package com.xiaomi.ad.mediation.rewardvideoad;

/** Part of the ad SDK stand-in (see com.xiaomi.ad.mediation.StandInAd): a granted reward. */
public class MMAdReward {
}
