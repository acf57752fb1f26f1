/*
 * Maps an ad channel to its manager singleton; only XIAOMI has one, and every other channel,
 * UNkNOW included, yields null, which callers must check.
 */
package com.garlavel.ads;

import com.garlavel.ads.util.AdsChannel;
import com.garlavel.xiaomi.ads.IFMiAdsManager;

/**
 * The channel managers built into this package: only this channel's network is.
 */
public class AdsManagerHelper {
    public static IFChannelAdsManagerBase getInstance(AdsChannel channel) {
        if (channel == AdsChannel.XIAOMI) {
            return IFMiAdsManager.getInstance();
        }
        return null;
    }
}
