/*
 * SplashActivity treats a close and a failure alike by opening the game, and ignores a click.
 */
package com.garlavel.ads;

import com.garlavel.ads.util.AdsChannel;

/**
 * Tells the splash screen how the splash ad ended.
 */
public interface CommonSplashListener {
    void onSplashClosed();

    void onSplashClicked();

    void onSplashFailed(AdsChannel channel);
}
