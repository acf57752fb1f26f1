/*
 * Registers itself as the splash listener before asking for splash ads, so even an immediate
 * outcome reaches it. Any end other than a click leads to startGame, which opens
 * UnityPlayerActivity and finishes the launcher, so Back does not return to it.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import android.content.Intent;
import android.os.Bundle;

import com.garlavel.ads.CommonSplashListener;
import com.garlavel.ads.IFAdsManager;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.view.IFSplashActivityBase;

/**
 * The launcher: shows the splash ad, then opens the game when it closes or fails.
 */
public class SplashActivity extends IFSplashActivityBase implements CommonSplashListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must be set before init, because init can call back at once and would
        // otherwise find no listener.
        IFAdsManager.getInstance().setCommonSplashListener(this);
        // With ads removed, onSplashClosed runs at once.
        IFAdsManager.getInstance().initIFSplashAds(this);
    }

    @Override
    public void onSplashClosed() {
        startGame();
    }

    /**
     * A click leaves the screen as it is; the game opens only when the ad closes or fails.
     */
    @Override
    public void onSplashClicked() {
    }

    @Override
    public void onSplashFailed(AdsChannel channel) {
        startGame();
    }

    private void startGame() {
        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
    }
}
