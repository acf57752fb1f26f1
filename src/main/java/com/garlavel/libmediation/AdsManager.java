/*
 * Wraps IFAdsManager for the game. init registers one listener that relays ad callbacks to the
 * engine through Android2Unity, each as an ad type name plus an event string. The show, hide and
 * has methods delegate to IFAdsManager. A no-ads flag is loaded from the activity's preferences in
 * init and raised by removeAds, and it stops interstitial and resume-interstitial requests. init
 * must run before removeAds, because removeAds writes preferences through the activity that init
 * stores.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.SharedPreferences;

import com.garlavel.ads.IFAdsManager;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.util.AdsType;
import com.garlavel.libmediation.bridge.Android2Unity;

public class AdsManager {

    private static AdsManager mSingleInstance = null;

    /**
     * Mirrors the persisted "noads" preference. Only the interstitial and resume-interstitial
     * methods consult it, so banner, native and rewarded calls go through unchanged.
     */
    private boolean isNoAds = false;
    private Activity mActivity;

    /**
     * Each callback except onAdsRewarded converts the numeric type with AdsType.getTypeByValue and
     * sends that type's name with a fixed event string such as AdsLoaded or AdsFailed.
     */
    private IFAdsListener listener = new IFAdsListener() {
        @Override
        public void onAdsLoaded(int nType) {
            Android2Unity.instance().callUnity3DAdsCallback(AdsType.getTypeByValue(nType).getName(), "AdsLoaded");
        }

        @Override
        public void onAdsClicked(int nType) {
            Android2Unity.instance().callUnity3DAdsCallback(AdsType.getTypeByValue(nType).getName(), "AdsClicked");
        }

        @Override
        public void onAdsFailed(int nType, String error) {
            Android2Unity.instance().callUnity3DAdsCallback(AdsType.getTypeByValue(nType).getName(), "AdsFailed");
        }

        @Override
        public void onAdsExpanded(int nType) {
            Android2Unity.instance().callUnity3DAdsCallback(AdsType.getTypeByValue(nType).getName(), "AdsExpanded");
        }

        @Override
        public void onAdsCollapsed(int nType) {
            Android2Unity.instance().callUnity3DAdsCallback(AdsType.getTypeByValue(nType).getName(), "AdsCollapsed");
        }

        @Override
        public void onAdsRewarded (String reward, int amount, boolean isClosed) {
            // A reward is reported only while isClosed is false, and always under the fixed type
            // name "video" rather than a mapped AdsType name.
            if (!isClosed) {
                Android2Unity.instance().callUnity3DAdsCallback("video", "AdsRewarded");
            }
        }
    };

    private AdsManager() {}

    public static AdsManager instance() {
        // 双重检测锁用于多线程
        if (mSingleInstance == null) {
            synchronized (AdsManager.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new AdsManager();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * Registers the listener first, then reads "noads" from this activity's private preferences.
     * removeAds and InAppBillingManager write the same key to the same store, so a purchase
     * survives a restart.
     */
    public void init(Activity activity){
        mActivity = activity;
        IFAdsManager.getInstance().initIFAds(activity, listener);

        isNoAds = mActivity.getPreferences(Activity.MODE_PRIVATE).getBoolean("noads", false);
    }

    /**
     * Raises the in-memory flag before persisting, so interstitial calls stop at once even though
     * apply writes to disk asynchronously. Needs init to have set mActivity.
     */
    public void removeAds() {
        isNoAds = true;
        IFAdsManager.getInstance().setSplashAdsRemoved(true);
        SharedPreferences preferences =mActivity .getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("noads", true);
        editor.apply();
    }

    public void showBanner() {
        IFAdsManager.getInstance().showBannerAds();
    }

    public void hideBanner() {
        IFAdsManager.getInstance().removeBannerAds();
    }

    public void showInterstitial(String type, int waitTime){
        if(isNoAds){
            return;
        }

        IFAdsManager.getInstance().showInterstitialAds();
    }

    /**
     * Delegates with a waitTime of 0.
     */
    public void showInterstitial(String type) {
        showInterstitial(type, 0);
    }

    public void showInterstitial(boolean bShow, int bWifiOnly, String type, int nChance){
        if(isNoAds){
            return;
        }

        IFAdsManager.getInstance().showInterstitialAds();
    }

    public void showInterstitial(boolean bShow, int bWifiOnly, String type){
        if(isNoAds){
            return;
        }

        IFAdsManager.getInstance().showInterstitialAds();
    }

    public void hideInterstitial(){

    }

    public boolean hasInterstitial(String type) {
        return true;
    }
    public void showVideoAds(){
        IFAdsManager.getInstance().showRewardedAds();
    }

    public boolean hasVideoAds() {
        return IFAdsManager.getInstance().isRewardAdsAvailable();
    }

    /**
     * The arguments are reordered. This wrapper takes offset_y first, but IFAdsManager.showNative
     * receives pos, size, offset_y, screen_orientation.
     */
    public void showNativeAds(int offset_y, int screen_orientation, int pos, int size) {
        IFAdsManager.getInstance().showNative(pos, size, offset_y, screen_orientation);
    }

    public void hideNativeAds() {
        IFAdsManager.getInstance().hideNative();
    }

    public boolean hasNativeAds() {
        return true;
    }

    public void showPlayIconAds(int offset_y, int screen_orientation, int pos, int size) {
    }

    public void hidePlayIconAds() {
    }

    public boolean hasPlayIconAds() {
        return false;
    }

    /**
     * SDKLauncher.onResume calls this on every ordinary resume. It returns without a request once
     * no-ads is set.
     */
    public void showResumeInterstitialAds(){
        if(isNoAds){
            return;
        }

        IFAdsManager.getInstance().showResumeInterstitialAds();
    }
}
