/*
 * Wraps the Xiaomi mediation SDK's interstitial ad in the shared full-screen ad contract, as one
 * instance created by init(). createAds builds the loader and its config once. preload asks the
 * loader for an ad on the UI thread, and the SDK answers through onInsertAdLoaded or
 * onInsertAdLoadError, which keep the first ad returned and notify the optional listener. show()
 * either presents a loaded ad on the UI thread or starts a preload and marks the ad to be shown
 * when it arrives. Dismissal drops the ad and preloads the next one; isFullscreenAdsShowing and
 * mIsAdRendering block overlapping shows, and mIsAdRendering also blocks preloads.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import java.util.List;

public class IFInterstitialAds extends IFFullScreenAds implements MMAdInterstitial.InsertAdListener,
        MMInterstitialAd.AdInsertActionListener {
    private final static String INTERSTITIAL_KEY = "mi_interstitial_id";
    private final static String TAG = "IFInterstitialAds";
    /**
     * Set only by init(); getInstance() returns null until init() has run.
     */
    protected static IFInterstitialAds instance;
    /**
     * Set by the load callback and cleared when a new load starts or the ad is dismissed.
     */
    protected boolean isLoaded = false;
    protected boolean isDebug = false;
    protected IFInterstitialAdsListener listener = null;
    protected Activity activity;
    private MMAdInterstitial interstitialAdsLoader = null;
    private MMInterstitialAd interstitialAd = null;
    private MMAdConfig interstitialAdConfig = null;
    /**
     * Set when show() found no ready ad and started a preload; onInsertAdLoaded then calls show()
     * itself.
     */
    private boolean showAdIfLoaded = false;
    // True from show() until the ad is presented or fails to render; blocks preload and show meanwhile.
    private boolean mIsAdRendering = false;
    protected boolean isAutoShow = false;

    public IFInterstitialAds(Activity aActivity) {
        super(aActivity);
        isLoaded = false;
        isDebug = false;
        activity = aActivity;
        createAds();
    }

    /**
     * Only the first call creates the instance, so later calls with another Activity are ignored
     * and the first Activity is kept.
     */
    public static void init(Activity context) {
        if (instance == null) {
            instance = new IFInterstitialAds(context);
        }
    }

    /**
     * When init() has not run, this only logs and returns null.
     */
    public static IFInterstitialAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog MIAds: IFInterstitialAds ads did not initialized, please call '" +
                    TAG + ".init(context)' ");
        }
        return instance;
    }

    protected void createAds() {
        // Repeated calls keep the existing loader and config.
        if (interstitialAdsLoader != null) {
            return;
        }
        String adsId = IFAdsConfigManager.getInstance().getAdsId("interstitial_id",
                AdsChannel.XIAOMI);
        // The ad id from remote config wins; an empty string falls back to the manifest meta-data
        // entry under INTERSTITIAL_KEY.
        if (adsId.isEmpty()) {
            adsId = IFUtil.getMetaData(activity, INTERSTITIAL_KEY);
        }
        interstitialAdsLoader = new MMAdInterstitial(activity, adsId);
        interstitialAdsLoader.onCreate();

        interstitialAdConfig = new MMAdConfig();
        interstitialAdConfig.supportDeeplink = true;
        interstitialAdConfig.imageHeight = 1920;
        interstitialAdConfig.imageWidth = 1080;
        interstitialAdConfig.viewWidth = 450;
        interstitialAdConfig.viewHeight = 300;
        interstitialAdConfig.setInsertActivity(activity);
    }

    /**
     * Load ads.
     */
    @Override
    public void preload() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog MIAds preload " + TAG + ".");
        }
        // When the channel is disabled for "interstitial_id", nothing loads and no listener
        // callback fires.
        if (!IFAdsConfigManager.getInstance().isAdsEnable(
                AdsChannel.XIAOMI, "interstitial_id")) {
            return;
        }
        // A preload is dropped while an ad is rendering; onAdDismissed starts the next preload.
        if (mIsAdRendering) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Without a loader this pass only builds it, and no load is issued until preload
                // is called again.
                if (interstitialAdsLoader == null) {
                    createAds();
                } else {
                    // The flags are set before load so that isAdsLoading() reports true until a
                    // load callback clears it.
                    isAdsLoading = true;
                    isLoaded = false;
                    interstitialAdsLoader.load(interstitialAdConfig, IFInterstitialAds.this);
                }
            }
        });
    }

    /**
     * If there is preloaded ad.
     */
    @Override
    public boolean isPreloaded() {
        return isLoaded;
    }

    /**
     * If is loading Ads
     */
    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    /**
     * Show the full-screen ads.
     */
    @Override
    public boolean show() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog MIAds show " + TAG + ".");
        }
        showAdIfLoaded = false;
        // When an ad is already showing or rendering, show() returns true without starting another
        // one.
        boolean showStarted = isFullscreenAdsShowing || mIsAdRendering;
        if (!showStarted) {
            if (isLoaded && interstitialAd != null) {
                // For a loaded ad, show() posts the display to the UI thread and returns true
                // before the ad is on screen.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        isFullscreenAdsShowing = true;
                        interstitialAd.show(IFInterstitialAds.this);
                        // Cleared again by onAdShow or onAdRenderFail.
                        mIsAdRendering = true;
                    }
                });
                showStarted = true;
            } else {
                // With no ad ready, show() returns false and the pending flag makes the load
                // callback show the ad once it arrives.
                preload();
                showAdIfLoaded = true;
            }
        }
        return showStarted;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The auto show property of Ads.
     */
    @Override
    public void setAutoShow(boolean isAuto) {
        isAutoShow = isAuto;
    }

    @Override
    public boolean isAutoShow() {
        return isAutoShow;
    }

    /**
     * Set log debug mode.
     */
    public void setDebugMode(boolean isDebugMode) {
        isDebug = isDebugMode;
    }

    /**
     * Set interstitial listener.
     */
    public void setAdsListener(IFInterstitialAdsListener interstitialListener) {
        listener = interstitialListener;
    }

    //=============== Interstitial Callback =====================
    @Override
    public void onAdShow() {
        if (isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi " + TAG + " Presented");
        }
        mIsAdRendering = false;
        if (listener != null) {
            listener.onInterstitialExpanded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClicked() {
        if (isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi " + TAG + " Clicked");
        }
        if (listener != null) {
            listener.onInterstitialClicked(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdDismissed() {
        if (isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi " + TAG + " Dismissed");
        }

        // isFullscreenAdsShowing stays true for one more second on the main looper, so show()
        // calls in that window return true without displaying anything.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 1000);
        isLoaded = false;
        interstitialAd = null;
        // onAdShow has already cleared mIsAdRendering, so this preload goes ahead.
        preload();
        if (listener != null) {
            listener.onInterstitialCollapsed(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdRenderFail(int errorCode, String errorMessage) {
        // Both flags are cleared while isLoaded and interstitialAd are kept, so a later show()
        // retries the same ad.
        mIsAdRendering = false;
        isFullscreenAdsShowing = false;
    }

    @Override
    public void onInsertAdLoaded(List<MMInterstitialAd> mmInterstitialAdList) {
        if (isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi " + TAG + " onInterstitialAdsLoadSucceeded");
        }
        isAdsLoading = false;
        isLoaded = true;
        // Only the first ad in the list is used; an empty list goes through the error path.
        if (mmInterstitialAdList.size() < 1) {
            this.onInsertAdLoadError(new MMAdError(-100));
        } else {
            interstitialAd = mmInterstitialAdList.get(0);

            // A pending show runs before the listener hears about the load, and show() clears
            // showAdIfLoaded.
            if (showAdIfLoaded) {
                show();
            }
            if (listener != null) {
                listener.onInterstitialLoaded(AdsChannel.XIAOMI);
            }
        }

    }

    @Override
    public void onInsertAdLoadError(MMAdError mmAdError) {
        if (isDebug) {
            Log.i("IFInterstitialAds", "garlaVelLib Xiaomi " + TAG + " Failed :" + mmAdError.errorMessage);
        }
        // Every SDK error is reported as UNSPECIFIED, and isLoaded is left unchanged.
        isAdsLoading = false;
        if (listener != null) {
            listener.onInterstitialFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
        }
    }
}
