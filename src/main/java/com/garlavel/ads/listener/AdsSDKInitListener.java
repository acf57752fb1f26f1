/*
 * Callback for one network's SDK init; it names the channel, so one listener can serve several
 * networks.
 */
package com.garlavel.ads.listener;

import com.garlavel.ads.util.AdsChannel;

public interface AdsSDKInitListener {
    /**
     * errorMsg is empty on success.
     */
    void completeWithMessage(AdsChannel channel, String errorMsg);
}
