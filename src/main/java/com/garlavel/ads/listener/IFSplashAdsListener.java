/*
 * Splash ad events from one network, each tagged with the AdsChannel that raised it; failures
 * carry an AdsErrorCode rather than text.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFSplashAdsListener {
    void onSplashLoaded(AdsChannel channel);

    void onSplashFailed(AdsChannel channel, AdsErrorCode error);

    void onSplashClicked(AdsChannel channel);

    void onSplashCollapsed(AdsChannel channel);

    void onSplashExpanded(AdsChannel channel);
}
