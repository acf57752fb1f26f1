/*
 * Wraps the Xiaomi mediation reward-video SDK as one shared full-screen rewarded ad. init creates
 * the instance, and its constructor builds the loader with a fixed portrait config. preload asks
 * the loader for an ad on the UI thread. onRewardVideoAdLoaded stores the ad, attaches this object
 * as its interaction listener, and shows it at once if an earlier show found nothing. show plays
 * the stored ad, the interaction callbacks set the reward and skip flags, and onAdClosed reports
 * to the listener, drops the ad and preloads the next one, while isAdsLoading and
 * isFullscreenAdsShowing track progress across these calls.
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
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class IFRewardedAds extends IFFullScreenAds implements
        MMAdRewardVideo.RewardVideoAdListener, MMRewardVideoAd.RewardVideoAdInteractionListener {

    protected boolean isDebug = false;

    protected IFRewardedAdsListener listener;

    private static final String TAG = "IFRewardedAds";

    private final static String REWARD_ID_KEY = "mi_reward_id";

    /**
     * Shared instance set by init and cleared by onDestroy, so getInstance returns null until init
     * has run.
     */
    protected static IFRewardedAds mInstance = null;
    protected MMAdRewardVideo rewardVideoLoader = null;
    private MMRewardVideoAd rewardVideoAd  = null;
    private MMAdConfig rewardAdConfig = null;
    /**
     * Set when show finds no loaded ad, so the next successful load shows it at once; show clears
     * it on entry.
     */
    private boolean showAdIfLoaded = false;
    /**
     * shouldReward and skipped are reset on every show. A reward is reported on close only if the
     * video completed or rewarded and was not skipped.
     */
    private boolean shouldReward = false;
    private boolean skipped = false;

    protected IFRewardedAds(Activity activity){
        super(activity);

        initAdsLoader();
    }

    /**
     * Only the first call builds the instance, and later activities are ignored until onDestroy
     * clears it.
     */
    public static void init(Activity activity) {
        if (mInstance == null) {
            mInstance = new IFRewardedAds(activity);
        }
    }

    public static IFRewardedAds getInstance() {
        if (mInstance == null) {
            Log.i("PPRewardAds", "garlaVelLog: reward ads did not initialized, please call 'PPRewardAds.init(context)' ");
        }
        return mInstance;
    }

    /**
     * Builds the loader and config only once. The id comes from the config manager's Xiaomi
     * "reward_id" and falls back to the manifest metadata under mi_reward_id when that is empty.
     */
    private void initAdsLoader(){
        if (this.rewardVideoLoader != null){
            return;
        }
        String adsId = IFAdsConfigManager.getInstance().getAdsId("reward_id", AdsChannel.XIAOMI);
        if (adsId.isEmpty()){
            adsId = IFUtil.getMetaData(this.activity, REWARD_ID_KEY);
        }
        this.rewardVideoLoader = new MMAdRewardVideo(this.activity, adsId);
        // onCreate is called right after construction and before any load.
        this.rewardVideoLoader.onCreate();
        this.rewardAdConfig = new MMAdConfig();
        this.rewardAdConfig.supportDeeplink = true;
        this.rewardAdConfig.imageHeight = 1920;
        this.rewardAdConfig.imageWidth = 1080;
        this.rewardAdConfig.viewWidth = 1080;  //根据实际需要设置宽
        this.rewardAdConfig.viewHeight = 1920; //根据实际需要设置高
        this.rewardAdConfig.rewardCount = 1;
        this.rewardAdConfig.rewardName = "rewardname";
        this.rewardAdConfig.userId = "userid";
        this.rewardAdConfig.setRewardVideoActivity(this.activity);
    }

    @Override
    public void preload() {
        if(!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "reward_id")){
            return;
        }
        // Runs on the UI thread. If the loader is still null, this pass only builds it and
        // requests nothing, so a later preload is needed to load.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoLoader == null){
                    initAdsLoader();
                }else {
                    // Marked before load so that isPreloaded does not start a second request, and
                    // both load callbacks clear it.
                    isAdsLoading = true;
                    rewardVideoLoader.load(rewardAdConfig,IFRewardedAds.this);
                }
            }
        });
    }

    @Override
    public boolean show() {
        showAdIfLoaded = false;

        if(isDebug) {
            Log.i(getClass().getName(), "garlaVelLog Qixun show Rewarded ads.");
        }
        // While an ad is on screen, including the grace period after close, this reports success
        // without showing again.
        if (isFullscreenAdsShowing){
            return true;
        }
        if (rewardVideoAd != null){
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flags are reset inside the runnable just before showAd, so reward state
                    // from an earlier show cannot carry over.
                    isFullscreenAdsShowing = true;
                    shouldReward = false;
                    skipped = false;
                    rewardVideoAd.showAd(activity);
                }
            });
            return true;
        }else {
            this.preload();
            Log.e(TAG, "本地没有广告");
            // Set after the preload request, and show returns false. The load callback then calls
            // show again.
            showAdIfLoaded = true;
        }
        return false;
    }

    @Override
    public boolean isPreloaded() {
        if (rewardVideoAd != null){
            return true;
        }else {
            // Checking has a side effect: with no ad and no request in flight, it starts one.
            if (!isAdsLoading){
                this.preload();
            }
        }
        return false;
    }

    @Override
    public boolean isAdsLoading() {
        return isAdsLoading;
    }

    public void setDebugMode(boolean isDebug){
        this.isDebug = isDebug;
    }

    /**
     * Auto-show is not supported here: the setter ignores its argument and isAutoShow is always
     * false.
     */
    @Override
    public void setAutoShow(boolean isAutoShow){

    }

    @Override
    public boolean isAutoShow(){
        return false;
    }

    public void setAdsListener(IFRewardedAdsListener listener){
        this.listener = listener;
    }

    //** when activity destroy
    @Override
    public void onDestroy(){
        // Only the shared reference is cleared, so the next init builds a fresh instance and
        // loader.
        mInstance = null;
    }
    
    @Override
    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
        if(this.isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Presented");
        }
        if(this.listener != null) {
            this.listener.onRewardedExpanded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
        if(this.listener != null) {
            if(this.isDebug) {
                Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Clicked");
            }
            this.listener.onRewardedClicked(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
        // Unlike close, the showing flag is cleared immediately here.
        this.isFullscreenAdsShowing = false;
        // The broken ad is dropped, so isPreloaded asks for a new one, and the listener is told.
        this.rewardVideoAd = null;
        if(this.listener != null) {
            this.listener.onRewardedFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
        if(this.isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi onVideoComplete");
        }
        shouldReward = true;
    }

    @Override
    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
        if(this.isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi onRewardedAds Dismissed");
        }
        if(this.listener != null) {
            this.listener.onRewardedCollapsed(AdsChannel.XIAOMI);
            // Example: the video completes, so shouldReward is true, and it is not skipped, so
            // onRewarded is called with a last argument of false. After a skip, onAdVideoSkipped
            // has already called onRewarded with true, and no second call is made here.
            if (shouldReward && !skipped){
                this.listener.onRewarded(AdsChannel.XIAOMI, "", 1, !shouldReward);
            }
        }
        // Keeps isFullscreenAdsShowing true for 1000 ms after close, so show calls in that window
        // return true without playing. The Handler is bound to the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFullscreenAdsShowing = false;
            }
        }, 1000);
        // Each loaded ad is used once: it is dropped here and the next one is requested.
        this.rewardVideoAd = null;
        this.preload();
    }

    @Override
    public void onAdReward(MMRewardVideoAd mmRewardVideoAd,MMAdReward reward) {
        shouldReward = true;
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
        skipped = true;
        if(this.listener != null) {
            this.listener.onRewarded(AdsChannel.XIAOMI, "", 1, true);
        }
    }

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
        if(this.isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi RewardVideoAd onRewardedAdsLoadSucceeded");
        }
        isAdsLoading = false;
        if (mmRewardVideoAd == null){
            // A null ad is sent down the load-error path, so the listener gets onRewardedFailed
            // and no ad is stored.
            this.onRewardVideoAdLoadError(new MMAdError(-100));
        }else {
            this.rewardVideoAd = mmRewardVideoAd;
            this.rewardVideoAd.setInteractionListener(this);
            // A pending show runs before listeners hear onRewardedLoaded, and show clears
            // showAdIfLoaded.
            if (showAdIfLoaded){
                show();
            }
            if(this.listener != null) {
                this.listener.onRewardedLoaded(AdsChannel.XIAOMI);
            }
        }
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
        if(this.isDebug) {
            Log.i(TAG, "garlaVelLib Xiaomi IFInterstitialRewardAds Failed :" + mmAdError.errorMessage);
        }
        isAdsLoading = false;
        if(this.listener != null) {
            this.listener.onRewardedFailed(AdsChannel.XIAOMI, AdsErrorCode.UNSPECIFIED);
        }
    }
}
