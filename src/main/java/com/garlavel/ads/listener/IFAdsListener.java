/*
 * Game-facing ad callbacks keyed by AdsType value, e.g. 2 for rewarded video; the reward callback
 * carries the reward's name and amount instead.
 */
package com.garlavel.ads.listener;

/**
 * Ad events by AdsType value.
 */
public interface IFAdsListener {
    void onAdsLoaded(int adsType);

    void onAdsClicked(int adsType);

    void onAdsFailed(int adsType, String errorMessage);

    void onAdsExpanded(int adsType);

    void onAdsCollapsed(int adsType);

    void onAdsRewarded(String name, int amount, boolean isAutomaticReward);
}
