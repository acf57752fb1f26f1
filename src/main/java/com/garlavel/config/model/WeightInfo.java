/*
 * Wraps one channel of an ad type's priority list; IFAdsConfigManager builds these in the order
 * the settings list them.
 */
package com.garlavel.config.model;

import com.garlavel.ads.util.AdsChannel;

/**
 * One entry of an ad type's channel priority list.
 */
public class WeightInfo {
    private final AdsChannel channel;

    public WeightInfo(AdsChannel channel) {
        this.channel = channel;
    }

    public AdsChannel getChannel() {
        return channel;
    }
}
