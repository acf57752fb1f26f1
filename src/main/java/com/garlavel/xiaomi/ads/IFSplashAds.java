/*
 * Shows a Xiaomi splash ad inside an IFSplashActivityBase through a lazily created shared
 * instance. init stores the activity, and showSplashAds then loads the ad into that activity's
 * container; the SDK renders it there itself. Callers must call init before showSplashAds,
 * otherwise only onSplashFailed is reported. Nothing is fetched ahead of time: preload reports
 * loaded at once, isPreloaded is always true, and the SDK's skip, error, show, click and dismiss
 * callbacks are forwarded to the listener as splash events.
 */
package com.garlavel.xiaomi.ads;

import android.util.Log;

import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFAdsBase;
import com.garlavel.ads.view.IFSplashActivityBase;
import com.garlavel.config.IFAdsConfigManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class IFSplashAds extends IFAdsBase implements MMAdSplash.SplashAdInteractionListener {

    protected IFSplashActivityBase context;

    protected static IFSplashAds mInstance = null;

    protected boolean isDebug;

    protected boolean isDebugMode;

    protected boolean autoShow;

    private final static String IFSPLASH_KEY = "mi_spalash_id";

    protected MMAdSplash splashAd = null;

    public IFSplashAdsListener listener;

    private static final String TAG = "SplashAds";

    /**
     * Each call replaces the activity and resets isDebug to true and autoShow to false.
     */
    public void init(IFSplashActivityBase context) {
        this.context = context;
        this.isDebug = true;
        this.autoShow = false;
    }

    /**
     * Created on first access, so this never returns null, but init must still be called
     * separately.
     */
    public static IFSplashAds getInstance() {
        if (mInstance == null) {
            mInstance = new IFSplashAds();
        }
        return mInstance;
    }

    /**
     * Fixed answers, because the ad is fetched only when showSplashAds runs.
     */
    @Override
    public boolean isPreloaded() {
        return true;
    }

    @Override
    public boolean isAdsLoading() {
        return false;
    }

    @Override
    public void preload() {
        // Reporting loaded at once lets callers move on to showSplashAds, which does the real
        // fetch.
        if (this.listener != null){
            this.listener.onSplashLoaded(AdsChannel.XIAOMI);
        }
    }

    private void loadSplashAds(){
        // A disabled channel is reported as a failure so the caller does not wait for a splash.
        if(!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "splash_id")){
            if (this.listener != null){
                this.listener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
            }
            return;
        }
        // The id comes from the config manager's Xiaomi "splash_id" and falls back to manifest
        // metadata under mi_spalash_id when that is empty.
        String adsId = IFAdsConfigManager.getInstance().getAdsId("splash_id", AdsChannel.XIAOMI);
        if (adsId.isEmpty()){
            adsId = IFUtil.getMetaData(this.context, IFSPLASH_KEY);
        }
        // A new MMAdSplash is built on every call, and it replaces any earlier reference.
        splashAd = new MMAdSplash(this.context, adsId);
        splashAd.onCreate();
        MMAdConfig splashAdConfig = new MMAdConfig();
        splashAdConfig.supportDeeplink = true;
        splashAdConfig.imageHeight = 1920;
        splashAdConfig.imageWidth = 1080;
        splashAdConfig.splashAdTimeOut = 3000;
        //通过Config传递展示信息渲染的Activity
        splashAdConfig.setSplashActivity(this.context);
        // The container comes from the activity, and the ad is drawn into it.
        splashAdConfig.setSplashContainer(this.context.getmSplashContainer());
        splashAd.load(splashAdConfig, this);
    }

    public void showSplashAds() {
        // Without init there is no activity to render into, so the listener gets a failure.
        if (context == null) {
            Log.i(TAG, "garlaVelLog: SplashAds ads did not initialized, please call 'SplashAds.init(context)' ");
            if (this.listener != null){
                this.listener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
            }
            return;
        }
        loadSplashAds();
    }

    public void setAdsListener (IFSplashAdsListener listener){
        this.listener = listener;
    }

    /**
     * This sets isDebugMode, which is separate from the isDebug flag that init sets.
     */
    public void setDebugMode(boolean isDebug){
        this.isDebugMode = isDebug;
    }

    /**
     * 跳⽩开屏广告
     */
    @Override
    public void onAdSkip() {
        // A skip and the end of the countdown both reach the listener as onSplashCollapsed.
        Log.i(this.getClass().getName(), "garlaVelLog xiaomi onSpalashAdDismissed.");
        if (this.listener != null){
            this.listener.onSplashCollapsed(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onError(MMAdError mmAdError) {
        Log.i(this.getClass().getName(), "garlaVelLog xiaomi onSpalashAdFailed.");

        if (this.listener != null){
            // Every SDK error maps to AdsErrorCode.UNSPECIFIED, and the MMAdError details are not
            // passed on.
            this.listener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdShow() {
        Log.i(this.getClass().getName(), "garlaVelLog xiaomi onSpalashAdShown.");

        if (this.listener != null){
            this.listener.onSplashExpanded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClicked() {
        Log.i(this.getClass().getName(), "garlaVelLog xiaomi onSpalashAdClick.");

        if (this.listener != null){
            this.listener.onSplashClicked(AdsChannel.XIAOMI);
        }
    }

    /**
     * 倒计时结束
     */
    @Override
    public void onAdDismissed() {
        Log.i(this.getClass().getName(), "garlaVelLog xiaomi onSpalashAdDismissed.");

        if (this.listener != null){
            this.listener.onSplashCollapsed(AdsChannel.XIAOMI);
        }
    }
}
