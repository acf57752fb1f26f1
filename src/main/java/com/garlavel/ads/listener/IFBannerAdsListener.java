/*
 * Banner events from one network, each tagged with the AdsChannel that raised it; failures carry
 * an AdsErrorCode rather than text.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFBannerAdsListener {
    void onBannerLoaded(AdsChannel channel);

    void onBannerFailed(AdsChannel channel, AdsErrorCode error);

    void onBannerClicked(AdsChannel channel);

    void onBannerCollapsed(AdsChannel channel);

    void onBannerExpanded(AdsChannel channel);
}
