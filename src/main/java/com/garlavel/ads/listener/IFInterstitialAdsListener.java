/*
 * Interstitial events from one network, each tagged with the AdsChannel that raised it, with an
 * AdsErrorCode instead of a message on failure.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFInterstitialAdsListener {
    void onInterstitialLoaded(AdsChannel channel);

    void onInterstitialFailed(AdsChannel channel, AdsErrorCode error);

    void onInterstitialClicked(AdsChannel channel);

    void onInterstitialCollapsed(AdsChannel channel);

    void onInterstitialExpanded(AdsChannel channel);
}
