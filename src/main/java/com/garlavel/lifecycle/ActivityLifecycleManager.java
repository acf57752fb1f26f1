/*
 * Lifecycle hub: every hook except onDestroy is empty, and onDestroy tears down the banner and
 * rewarded ad singletons, which the tests observe as IFBannerAds.getInstance() turning null.
 */
package com.garlavel.lifecycle;

import android.content.Intent;

import com.garlavel.xiaomi.ads.IFBannerAds;
import com.garlavel.xiaomi.ads.IFRewardedAds;

/**
 * Receives the game activity's lifecycle events from SDKLauncher.
 */
public class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance;

    public static synchronized ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Releases the ad formats that hold the destroyed activity; the next init builds them anew.
     */
    public void onDestroy() {
        // Each getInstance is checked first, because a format that was never set up or was already
        // destroyed has no instance.
        if (IFBannerAds.getInstance() != null) {
            IFBannerAds.getInstance().onDestroy();
        }
        if (IFRewardedAds.getInstance() != null) {
            IFRewardedAds.getInstance().onDestroy();
        }
    }
}
