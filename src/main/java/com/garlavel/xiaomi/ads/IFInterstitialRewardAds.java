/*
 * Wraps the Xiaomi mediation SDK's full-screen interstitial ad and uses it as a rewarded ad for
 * the shared full-screen contract, as one instance created by init(). createAds builds the loader
 * and a full-screen config once. preload requests an ad on the UI thread, and the SDK answers
 * through onFullScreenInterstitialAdLoaded or onFullScreenInterstitialAdLoadError. The loaded ad
 * gets this object as its interaction listener, so shown, clicked, closed and video-complete
 * events come back here and go on to the IFRewardedAdsListener. show() presents a ready ad or
 * preloads and marks it for display on arrival, and closing the ad triggers the next preload.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFFullScreenAds;
import com.garlavel.config.IFAdsConfigManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class IFInterstitialRewardAds extends IFFullScreenAds implements
        MMAdFullScreenInterstitial.FullScreenInterstitialAdListener,
        MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {
    private final static String INTERSTITIAL_REWARD_KEY = "mi_interstitial_reward_id";
    private final static String TAG = "IFInterstitialRewardAds";
    /**
     * Assigned only by init(); getInstance() hands back null before that.
     */
    protected static IFInterstitialRewardAds instance;
    /**
     * True from a successful load callback until a new load begins or the ad closes.
     */
    protected boolean isLoaded = false;
    protected boolean isDebug = false;
    protected IFRewardedAdsListener listener = null;
    protected Activity activity;
    private MMAdFullScreenInterstitial interstitialRewardAdsLoader = null;
    private MMFullScreenInterstitialAd interstitialRewardAd = null;
    private MMAdConfig interstitialRewardAdConfig = null;

    /**
     * Marks a show() request that found no ad, so that the load callback calls show() again.
     */
    private boolean showAdIfLoaded = false;
    // True from show() until the ad is presented or fails to render; blocks preload and show meanwhile.
    private boolean mIsAdRendering = false;
    protected boolean isAutoShow = false;

    public IFInterstitialRewardAds(Activity aActivity) {
        super(aActivity);
        isLoaded = false;
        isDebug = false;
        activity = aActivity;
        createAds();
    }

    /**
     * Later calls are ignored, so the instance stays bound to the first Activity passed in.
     */
    public static void init(Activity context) {
        if (instance == null) {
            instance = new IFInterstitialRewardAds(context);
        }
    }

    /**
     * Returns null when init() has not run, after logging a hint.
     */
    public static IFInterstitialRewardAds getInstance() {
        if (instance == null) {
            Log.i(TAG, "garlaVelLog MIAds: IFInterstitialRewardAds ads did not initialized, please call '" +
                    TAG + ".init(context)' ");
        }
        return instance;
    }

    protected void createAds() {
        // Guards against building a second loader, whether called by the constructor or by
        // preload.
        if (interstitialRewardAdsLoader != null) {
            return;
        }
        String adsId = IFAdsConfigManager.getInstance().getAdsId("interstitial_reward_id",
                AdsChannel.XIAOMI);
        // An empty id from remote config falls back to the manifest meta-data key
        // INTERSTITIAL_REWARD_KEY.
        if (adsId.isEmpty()) {
            adsId = IFUtil.getMetaData(activity, INTERSTITIAL_REWARD_KEY);
        }
        interstitialRewardAdsLoader = new MMAdFullScreenInterstitial(activity, adsId);
        interstitialRewardAdsLoader.onCreate();
        // Unlike the plain interstitial, the view size matches the 1080x1920 image, for a
        // full-screen layout.
        interstitialRewardAdConfig = new MMAdConfig();
        interstitialRewardAdConfig.supportDeeplink = true;
        interstitialRewardAdConfig.imageHeight = 1920;
        interstitialRewardAdConfig.imageWidth = 1080;
        interstitialRewardAdConfig.viewWidth = 1080;
        interstitialRewardAdConfig.viewHeight = 1920;
        interstitialRewardAdConfig.setInsertActivity(activity);
    }

    /**
     * Load ads.
     */
    @Override
    public void preload() {
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog MIAds preload " + TAG + ".");
        }
        // When the "interstitial_reward_id" slot is disabled, this returns without any listener
        // callback.
        if (!(IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "interstitial_reward_id"))) {
            return;
        }
        // Load requests are dropped while an ad is rendering; onAdClosed preloads again
        // afterwards.
        if (mIsAdRendering) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // When the loader is missing, this pass only creates it and the actual load waits
                // for the next preload call.
                if (interstitialRewardAdsLoader == null) {
                    createAds();
                } else {
                    // isAdsLoading stays true until one of the two load callbacks resets it.
                    isAdsLoading = true;
                    isLoaded = false;
                    interstitialRewardAdsLoader.load(interstitialRewardAdConfig,
                            IFInterstitialRewardAds.this);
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
     * Show the full-screen reward ads.
     */
    @Override
    public boolean show() {
        showAdIfLoaded = false;
        if (isDebug) {
            Log.i(getClass().getName(), "garlaVelLog MIAds show " + TAG + ".");
        }
        // Returns true without a new display if an ad is showing, rendering, or inside the
        // one-second window after close.
        boolean showStarted = isFullscreenAdsShowing || mIsAdRendering;
        if (!showStarted) {
            if (isLoaded && interstitialRewardAd != null) {
                // Display is posted to the UI thread and uses the stored Activity, so true is
                // returned before the ad appears.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        isFullscreenAdsShowing = true;
                        interstitialRewardAd.showAd(activity);
                        // Reset by onAdShown or onAdRenderFail.
                        mIsAdRendering = true;
                    }
                });
                showStarted = true;
            } else {
                // With no ready ad, the result is false and the ad is shown automatically once the
                // load callback arrives.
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
     * Set rewarded listener.
     */
    public void setAdsListener(IFRewardedAdsListener interstitialRewardListener) {
        listener = interstitialRewardListener;
    }

    //=============== Interstitial Callback =====================

    @Override
    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        if (isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi " + TAG + " Presented");
        }
        mIsAdRendering = false;
        if (listener != null) {
            listener.onRewardedExpanded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        if (isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi " + TAG + " Clicked");
        }
        if (listener != null) {
            listener.onRewardedClicked(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        if (isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi " + TAG + " Dismissed");
        }
        // Resetting isFullscreenAdsShowing is delayed by 1000 ms on the main looper, so show()
        // calls in that second report true but display nothing.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 1000);
        // The closed ad is dropped and the next one is requested right away; mIsAdRendering was
        // already cleared by onAdShown.
        isLoaded = false;
        interstitialRewardAd = null;
        preload();
        if (listener != null) {
            listener.onRewardedCollapsed(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        // The reward is earned by watching the video to its end.
        if (listener != null) {
            // The reward is sent with an empty string, 0 and false, and carries no reward data
            // from the SDK ad.
            listener.onRewarded(AdsChannel.XIAOMI, "", 0, false);
        }
    }

    /**
     * A skipped video ends here with no listener call, so no onRewarded is sent.
     */
    @Override
    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

    }

    @Override
    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
        // Clearing both flags lets a later show() retry the same ad, since isLoaded and
        // interstitialRewardAd are kept.
        mIsAdRendering = false;
        isFullscreenAdsShowing = false;
    }

    @Override
    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        if (isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi " + TAG + " onRewardedAdsLoadSucceeded");
        }
        isAdsLoading = false;
        isLoaded = true;

        // A null ad is sent down the error path.
        if (mmFullScreenInterstitialAd == null) {
            this.onFullScreenInterstitialAdLoadError(new MMAdError(-100));
        } else {
            interstitialRewardAd = mmFullScreenInterstitialAd;
            // The ad must get this listener before showAd, or the show, click, close, reward and
            // render callbacks here never run.
            interstitialRewardAd.setInteractionListener(IFInterstitialRewardAds.this);

            // A pending show() runs before the listener is told the ad is loaded.
            if (showAdIfLoaded) {
                show();
            }
            if (listener != null) {
                listener.onRewardedLoaded(AdsChannel.XIAOMI);
            }
        }
    }

    @Override
    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
        if (isDebug) {
            Log.i("IFInterstitialRewardAds", "garlaVelLib Xiaomi " + TAG + " Failed :" + mmAdError.errorMessage);
        }
        // Every SDK error maps to UNSPECIFIED, and isLoaded keeps its earlier value.
        isAdsLoading = false;
        if (listener != null) {
            listener.onRewardedFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
        }
    }
}
