/*
 * Contract each ad network's manager fulfils: SDK init with a completion callback, splash and
 * in-game ad setup, then preload, load-state queries and show calls keyed by AdsType value, plus
 * banner and native placement and the global debug and active switches.
 */
package com.garlavel.ads;

import android.app.Activity;
import android.app.Application;

import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.view.IFSplashActivityBase;

/**
 * One ad network's manager, as IFAdsManager drives it.
 */
public abstract class IFChannelAdsManagerBase {
    /**
     * Completion comes through the listener rather than a return value; AdsSDKInitListener fixes
     * the error-text convention.
     */
    public abstract void initAdsSDK(Application application, AdsSDKInitListener initListener);

    public abstract void initIFSplashAds(IFSplashActivityBase splashActivity);

    public abstract void initIFAds(Activity activity, IFAdsListener adsListener);

    public abstract void setSplashAdsListener(IFSplashAdsListener splashAdsListener);

    public abstract void preloadAllAds();

    /**
     * type is an AdsType value, e.g. 0 for banner or 2 for rewarded; AdsType.getTypeByValue maps
     * it back to the constant.
     */
    public abstract void preload(int type);

    public abstract boolean isAdsLoaded(int type);

    public abstract boolean isAdsLoading(int type);

    public abstract void show(int type);

    public abstract void setListener(IFAdsListener listener);

    public abstract boolean isSplashPreloadable();

    public abstract void showBannerAds();

    public abstract void showNative(int splashState, int widthValue, int heightValue, int gravity);

    public abstract void hideNative();

    public abstract void showInterstitialAds();

    public abstract void showSplashAds();

    /**
     * Unlike the other show methods it answers with a boolean, so callers can tell the outcome of
     * the request.
     */
    public abstract boolean showRewardedAds();

    public abstract void removeBannerAds();

    public abstract void setLayout(int gravity);

    public abstract void setBannerAdsVisibility(boolean isVisible);

    public abstract void setDebugMode(boolean isDebugMode);

    public abstract void setAdsActive(boolean isActive);

    public abstract boolean isActivated();

    public abstract boolean isRewardAdsAvailable();

    public abstract boolean isInterstitialShowing();
}
