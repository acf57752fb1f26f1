/*
 * Connects a shared ads layer to the Xiaomi MiMo mediation SDK through one lazily created manager.
 * initAdsSDK reads the channel switch and app id from IFAdsConfigManager and starts MiMoNewSdk.
 * isActivated is set by the SDK's success callback or by setAdsActive, and every later preload,
 * show or query does nothing, or returns false, unless both isActivated and isChannelAdsEnable are
 * true. The per-format helpers get this manager as their listener, and it forwards each of their
 * callbacks to the game's IFAdsListener as an AdsType integer; splash callbacks also go to a
 * separate splash listener. initAdsSDK must succeed before initIFAds and initIFSplashAds run, or
 * those calls skip helper setup.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.garlavel.ads.IFChannelAdsManagerBase;
import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.listener.IFInterstitialAdsListener;
import com.garlavel.ads.listener.IFNativeAdsListener;
import com.garlavel.ads.listener.IFRewardedAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.ads.view.IFSplashActivityBase;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.xiaomi.R;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

/**
 * Implements every per-format listener interface itself, so one object receives all helper
 * callbacks; the channel argument is dropped except on the splash path.
 */
public class IFMiAdsManager extends IFChannelAdsManagerBase implements IFBannerAdsListener, IFRewardedAdsListener,IFInterstitialAdsListener,IFSplashAdsListener, IFNativeAdsListener
{
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    protected static IFMiAdsManager instance = null;
    protected static String TAG = "IFMiAdsManager";

    protected IFAdsListener listener = null;
    protected IFSplashAdsListener splashAdsListener = null;

    /**
     * Mirrors the config switch for the Xiaomi channel. It is true until initAdsSDK reads the
     * config, so before init only isActivated keeps the gates closed.
     */
    public boolean isChannelAdsEnable = true;
    /**
     * False by default, which blocks every preload, show and query; it becomes true from onSuccess
     * or from setAdsActive(true).
     */
    private boolean isActivated;
    /**
     * Assigned only when initIFAds returns early because the channel is off or the SDK is not yet
     * active.
     */
    private Activity adsActivity = null;
    private boolean isDebugMode = false;
    public boolean isFullScreenAdsShowing;

    /**
     * Manifest meta-data key, read as the fallback app id.
     */
    private static final String XIAOMI_ADS_APPID = "xiaomi_ads_app_id";

    /**
     * Protected, so outside code goes through getInstance while a subclass can still construct.
     */
    protected IFMiAdsManager()
    {
    }

    public static IFMiAdsManager getInstance()
    {
        if(instance == null){
            instance = new IFMiAdsManager();
        }
        return instance;
    }

    @Override
    public void initAdsSDK(final Application application, final AdsSDKInitListener initListener)
    {
        // The switch is read first. When it is off, the caller gets the same empty-message
        // completion as on success, and no SDK is started.
        isChannelAdsEnable = IFAdsConfigManager.getInstance().isAdSwitchOpen(AdsChannel.XIAOMI);

        if (!isChannelAdsEnable)
        {
            if (initListener != null)
            {
                initListener.completeWithMessage(AdsChannel.XIAOMI, "");
            }
            return;
        }

        {
            // Fall back to the app id from the manifest meta-data when the config has none.
            String appKey = IFAdsConfigManager.getInstance().getAdsAppId(AdsChannel.XIAOMI);
            if(appKey == null || appKey.isEmpty())
            {
                appKey = IFUtil.getMetaData(application.getApplicationContext(), XIAOMI_ADS_APPID);
            }

            // The app's display name from resources is passed as the product id.
            String productID = application.getString(R.string.app_name);

            // Init is asynchronous: isActivated stays false until onSuccess runs, so no ad can
            // load or show before then.
            MiMoNewSdk.init(application.getApplicationContext(), appKey, productID, new MIMOAdSdkConfig.Builder().build(),
            new IMediationConfigInitListener() {

                @Override
                public void onSuccess() {
                    // The flag is set before the listener is notified, so code run from
                    // completeWithMessage already sees the channel as active.
                    isActivated = true;
                    if (initListener != null) {
                        initListener.completeWithMessage(AdsChannel.XIAOMI, "");
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    // Failure still calls completeWithMessage, but with a non-empty message.
                    // isActivated stays false, so every later ad call is a no-op.
                    if (initListener != null) {
                        initListener.completeWithMessage(AdsChannel.XIAOMI, "init failee with error");
                    }
                    Log.e(TAG, "IFMiAdsManager init failed!!");
                }
            });
        }
    }
    @Override
    public void initIFSplashAds(IFSplashActivityBase splashActivity)
    {
        // A disabled channel reports SWITCH_OFF to the splash listener, which only hears it if
        // setSplashAdsListener was called beforehand.
        if (!isChannelAdsEnable)
        {
            if (splashAdsListener != null) {
                splashAdsListener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.SWITCH_OFF);
            }
            return;
        }

        // An enabled but not yet active SDK returns silently, without any splash callback.
        if (!isActivated) {
            return;
        }

        // The order is init, then listener, then preload, so the listener is attached before
        // loading starts and the load result reaches this manager.
        IFSplashAds.getInstance().init(splashActivity);
        IFSplashAds.getInstance().setAdsListener(this);
        IFSplashAds.getInstance().preload();
    }

    @Override
    public void initIFAds(Activity activity, IFAdsListener adsListener)
    {
        // Even when setup is skipped, the listener is stored so forwarded callbacks reach the
        // caller. The helpers stay uninitialised in this case.
        if (!isChannelAdsEnable || !isActivated)
        {
            adsActivity = activity;
            setListener(adsListener);
            return;
        }

        // Each helper is initialised with the activity before getInstance is used to wire its
        // listener and preload it.
        IFBannerAds.init(activity);
        IFInterstitialAds.init(activity);
        IFInterstitialRewardAds.init(activity);
        IFRewardedAds.init(activity);

        IFBannerAds.getInstance().setAdsListener(this);
        IFInterstitialAds.getInstance().setAdsListener(this);
        IFInterstitialRewardAds.getInstance().setAdsListener(this);
        IFRewardedAds.getInstance().setAdsListener(this);

        // Preloads the four formats that have a helper here. Splash loading is started only by
        // initIFSplashAds.
        preloadAllAds();

        setListener(adsListener);
    }

    @Override
    public void setSplashAdsListener(IFSplashAdsListener splashAdsListener)
    {
        this.splashAdsListener = splashAdsListener;
    }

    @Override
    public void preloadAllAds()
    {
        // Both gates must be open. Otherwise the call is ignored without any callback.
        if (isActivated && isChannelAdsEnable) {
            IFBannerAds.getInstance().preload();
            IFInterstitialAds.getInstance().preload();
            IFInterstitialRewardAds.getInstance().preload();
            IFRewardedAds.getInstance().preload();
        }
    }

    @Override
    public void preload(int type)
    {
        if (isActivated && isChannelAdsEnable) {
            // REWARDED preloads both the rewarded and the interstitial-reward helpers, so
            // showRewardedAds has two sources; SPLASH, NATIVE and other values load nothing.
            AdsType ads = AdsType.getTypeByValue(type);
            switch (ads) {

                case BANNER:
                    IFBannerAds.getInstance().preload();
                    break;
                case INTERSTITIAL:
                    IFInterstitialAds.getInstance().preload();
                    break;
                case REWARDED:
                    IFRewardedAds.getInstance().preload();
                    IFInterstitialRewardAds.getInstance().preload();
                    break;
                case SPLASH:
                case NATIVE:
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isAdsLoaded(int type)
    {
        // Starts false, so a closed gate, NATIVE or an unknown type reports not loaded.
        boolean isLoaded = false;
        if (isActivated && isChannelAdsEnable) {
            AdsType ads = AdsType.getTypeByValue(type);
            switch (ads) {
                case BANNER:
                    isLoaded = IFBannerAds.getInstance().isPreloaded();
                    break;
                case INTERSTITIAL:
                    isLoaded = IFInterstitialAds.getInstance().isPreloaded();
                    break;
                case REWARDED:
                    // REWARDED counts as loaded when either rewarded helper is preloaded, through
                    // isRewardAdsAvailable.
                    isLoaded = isRewardAdsAvailable();
                    break;
                case SPLASH:
                    isLoaded = IFSplashAds.getInstance().isPreloaded();
                    break;
                case NATIVE:
                default:
                    break;
            }
        }
        return isLoaded;
    }

    @Override
    public boolean isAdsLoading(int type)
    {
        boolean isLoading = false;
        if (isActivated && isChannelAdsEnable) {
            AdsType ads = AdsType.getTypeByValue(type);
            switch (ads) {
                case BANNER:
                    isLoading = (IFBannerAds.getInstance().isAdsLoading());
                    break;
                case INTERSTITIAL:
                    isLoading = (IFInterstitialAds.getInstance().isAdsLoading());
                    break;
                case REWARDED:
                    // Only the plain rewarded helper is checked for loading, while isAdsLoaded
                    // also looks at the interstitial-reward helper.
                    isLoading = (IFRewardedAds.getInstance().isAdsLoading());
                    break;
                case SPLASH:
                    isLoading =  (IFSplashAds.getInstance().isAdsLoading());
                    break;
                case NATIVE:
                default:
                    break;
            }
        }
        return isLoading;
    }

    @Override
    public void show(int type)
    {
        if (isActivated && isChannelAdsEnable) {
            AdsType ads = AdsType.getTypeByValue(type);
            switch (ads) {

                case BANNER:
                    IFBannerAds.getInstance().show();
                    break;
                case INTERSTITIAL:
                    IFInterstitialAds.getInstance().show();
                    break;
                case REWARDED:
                    // Delegates to showRewardedAds and discards its boolean result.
                    showRewardedAds();
                    break;
                case SPLASH:
                    IFSplashAds.getInstance().showSplashAds();
                    break;
                case NATIVE:
                default:
                    break;
            }
        }
    }

    @Override
    public void setListener(IFAdsListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean isSplashPreloadable()
    {
        // Reports this channel's splash as not preloadable.
        return false;
    }

    @Override
    public void showBannerAds()
    {
        if (isActivated && isChannelAdsEnable) {
            IFBannerAds.getInstance().show();
        }
    }

    @Override
    public void showNative(int splashState, int widthValue, int heightValue, int gravity)
    {
        if (isActivated && !isChannelAdsEnable)
        {

        }
    }

    @Override
    public void hideNative()
    {

    }

    @Override
    public void showInterstitialAds()
    {
        if (isActivated && isChannelAdsEnable) {
            IFInterstitialAds.getInstance().show();
        }
    }

    @Override
    public void showSplashAds()
    {
        // Unlike the other show methods, a closed gate here reports SWITCH_OFF to the splash
        // listener, even when the cause is only an inactive SDK with the switch on.
        if (isActivated && isChannelAdsEnable) {
            IFSplashAds.getInstance().showSplashAds();
        } else {
            if (splashAdsListener != null) {
                splashAdsListener.onSplashFailed(AdsChannel.XIAOMI, AdsErrorCode.SWITCH_OFF);
            }
        }
    }

    @Override
    public boolean showRewardedAds()
    {
        // Starts false and is returned unchanged when a gate is closed or neither rewarded helper
        // is preloaded.
        boolean isShowing = false;
        if (isActivated && isChannelAdsEnable) {
            // The plain rewarded ad has priority and the interstitial-reward ad is the fallback.
            // Example: if the rewarded ad is not preloaded and the interstitial-reward ad is, the
            // method returns true after its show call, whose own result is not read.
            if (IFRewardedAds.getInstance().isPreloaded())
            {
                isShowing = IFRewardedAds.getInstance().show();
            }
            else if (IFInterstitialRewardAds.getInstance().isPreloaded())
            {
                IFInterstitialRewardAds.getInstance().show();
                isShowing = true;
            }
        }
        return isShowing;
    }

    @Override
    public void removeBannerAds()
    {
        // Like the other banner calls, this is ignored while either gate is closed, so a banner
        // shown earlier stays until the gates reopen.
        if (isActivated && isChannelAdsEnable) {
            IFBannerAds.getInstance().remove();
        }
    }

    @Override
    public void setLayout(int gravity)
    {
        if (isActivated && isChannelAdsEnable) {
            // The gravity value is passed to the banner helper unchanged.
            IFBannerAds.getInstance().setLayout(gravity);
        }
    }

    @Override
    public void setBannerAdsVisibility(boolean isVisible)
    {
        if (isActivated && isChannelAdsEnable) {
            IFBannerAds.getInstance().setVisible(isVisible);
        }
    }

    @Override
    public void setDebugMode(boolean isDebugMode)
    {
        // Applies to the SDK globally and to every helper, whether or not the SDK is active or the
        // channel is on. The same flag also switches SDK staging.
        this.isDebugMode = isDebugMode;

        MiMoNewSdk.setDebugLog(isDebugMode);
        MiMoNewSdk.setStaging(isDebugMode);
        IFBannerAds.getInstance().setDebugMode(isDebugMode);
        IFInterstitialAds.getInstance().setDebugMode(isDebugMode);
        IFInterstitialRewardAds.getInstance().setDebugMode(isDebugMode);
        IFSplashAds.getInstance().setDebugMode(isDebugMode);
        IFRewardedAds.getInstance().setDebugMode(isDebugMode);
    }

    @Override
    public void setAdsActive(boolean isActive)
    {
        // The banner is hidden while the channel is still active, before isActivated takes the
        // new value, so deactivating hides it.
        setBannerAdsVisibility(false);
        isActivated = isActive;
    }

    @Override
    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public boolean isRewardAdsAvailable ()
    {
        // True only when both gates are open and at least one of the two rewarded helpers is
        // preloaded.
        return (isActivated && isChannelAdsEnable) && (IFRewardedAds.getInstance().isPreloaded() || IFInterstitialRewardAds.getInstance().isPreloaded());
    }

    @Override
    public boolean isInterstitialShowing() {
        if (isActivated && !isChannelAdsEnable) {

        }
        // Returns false in every case.
        return false;
    }

    /**
     * Each banner callback is forwarded as the BANNER integer with the channel dropped; with no
     * listener set, the event is discarded.
     */
    @Override
    public void onBannerLoaded(AdsChannel channel)
    {
        if (listener != null)
        {
            listener.onAdsLoaded(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerFailed(AdsChannel channel, AdsErrorCode error)
    {
        if (listener != null)
        {
            // The error reaches the listener only in its toString form.
            listener.onAdsFailed(AdsType.BANNER.getValue(), error.toString());
        }
    }

    @Override
    public void onBannerClicked(AdsChannel channel)
    {
        if (listener != null)
        {
            listener.onAdsClicked(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerCollapsed(AdsChannel channel)
    {
        if (listener != null)
        {
            listener.onAdsCollapsed(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onBannerExpanded(AdsChannel channel)
    {
        if (listener != null)
        {
            listener.onAdsExpanded(AdsType.BANNER.getValue());
        }
    }

    @Override
    public void onInterstitialLoaded(AdsChannel channel)
    {
        if (listener != null) {
            // Interstitial events use the INTERSTITIAL integer, whether they come from the
            // interstitial helper or from any other source that calls these methods.
            listener.onAdsLoaded(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialFailed(AdsChannel channel, AdsErrorCode error)
    {
        if (listener != null) {
            listener.onAdsFailed(AdsType.INTERSTITIAL.getValue(), error.toString());
        }
    }

    @Override
    public void onInterstitialExpanded(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialCollapsed(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onInterstitialClicked(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsClicked(AdsType.INTERSTITIAL.getValue());
        }
    }

    @Override
    public void onRewardedLoaded(AdsChannel channel)
    {
        if (listener != null) {
            // Load events of the rewarded helper surface as REWARDED. How the interstitial-reward
            // helper reports is decided by that helper.
            listener.onAdsLoaded(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewardedFailed(AdsChannel channel, AdsErrorCode error)
    {
        if (listener != null) {
            listener.onAdsFailed(AdsType.REWARDED.getValue(), error.toString());
        }
    }

    @Override
    public void onRewardedExpanded(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewardedCollapsed(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onRewarded(AdsChannel channel, String rewardType, int rewardAmount, boolean isVerified)
    {
        if (listener != null) {
            // Reward details pass through unchanged, with no ads type value and no channel.
            listener.onAdsRewarded(rewardType, rewardAmount, isVerified);
        }
    }

    @Override
    public void onRewardedClicked(AdsChannel channel) {
        if (listener != null) {
            listener.onAdsClicked(AdsType.REWARDED.getValue());
        }
    }

    @Override
    public void onNativeLoaded(AdsChannel channel)
    {
        // Native callbacks are forwarded the same way, though initIFAds attaches this manager to
        // no native helper.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeFailed(AdsChannel channel, AdsErrorCode error)
    {
        if (listener != null) {
            listener.onAdsFailed(AdsType.NATIVE.getValue(), error.toString());
        }
    }

    @Override
    public void onNativeClicked(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsClicked(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeCollapsed(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onNativeExpanded(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.NATIVE.getValue());
        }
    }

    @Override
    public void onSplashLoaded(AdsChannel channel)
    {
        // Splash events go to both listeners: first the general one with the SPLASH integer, then
        // the splash listener with the original channel.
        if (listener != null) {
            listener.onAdsLoaded(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashLoaded(channel);
        }
    }

    @Override
    public void onSplashFailed(AdsChannel channel, AdsErrorCode error)
    {
        if (listener != null) {
            // The general listener gets the error as a string, while the splash listener gets the
            // AdsErrorCode itself.
            listener.onAdsFailed(AdsType.SPLASH.getValue(), error.toString());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashFailed(channel, error);
        }
    }

    @Override
    public void onSplashClicked(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsClicked(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            // The splash listener gets the click after the general listener, so both see it in the
            // same order on every splash event.
            splashAdsListener.onSplashClicked(channel);
        }
    }

    @Override
    public void onSplashCollapsed(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsCollapsed(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashCollapsed(channel);
        }
    }

    @Override
    public void onSplashExpanded(AdsChannel channel)
    {
        if (listener != null) {
            listener.onAdsExpanded(AdsType.SPLASH.getValue());
        }
        if (splashAdsListener != null) {
            splashAdsListener.onSplashExpanded(channel);
        }
    }
}
