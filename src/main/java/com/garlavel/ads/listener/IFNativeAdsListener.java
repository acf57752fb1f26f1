/*
 * Native ad events from one network, each tagged with the AdsChannel that raised it; failures
 * carry an AdsErrorCode rather than text.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;

public interface IFNativeAdsListener {
    void onNativeLoaded(AdsChannel channel);

    void onNativeFailed(AdsChannel channel, AdsErrorCode error);

    void onNativeClicked(AdsChannel channel);

    void onNativeCollapsed(AdsChannel channel);

    void onNativeExpanded(AdsChannel channel);
}
