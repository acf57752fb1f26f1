/*
 * Shows one banner ad from the Xiaomi mediation SDK in a FrameLayout placed over the activity's
 * content view. init creates a shared instance, whose construction adds the layout, resolves the
 * banner id and prepares the loader and its config. show either shows the ad already loaded or
 * sets showAdIfLoaded and starts a load; onBannerAdLoaded then keeps the first ad and calls show
 * again. remove and onAdRenderFail destroy the current ad and null it, so the next show loads a
 * new one. View work is posted to the UI thread, and SDK events go to the listener tagged with the
 * XIAOMI channel.
 */
package com.garlavel.xiaomi.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavel.ads.listener.IFBannerAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class IFBannerAds implements MMAdBanner.BannerAdListener, MMBannerAd.AdBannerActionListener{
    /**
     * 广告等等显示位置
     */
    public static final class LAYOUT_TYPE {
        /**
         * Codes taken by setLayout, each mapped to a gravity pair; any other int leaves the
         * gravity unchanged.
         */
        public static final int kLayoutTopLeft       = 160;
        public static final int kLayoutTopCenter     = 161;
        public static final int kLayoutTopRight      = 162;
        public static final int kLayoutCenterLeft    = 163;
        public static final int kLayoutCenter        = 164;
        public static final int kLayoutCenterRight   = 165;
        public static final int kLayoutBottomLeft    = 166;
        public static final int kLayoutBottomCenter  = 167;
        public static final int kLayoutBottomRight   = 168;
    }
    private static final String TAG = "PPBannerAds";
    private static final String BANNER_ID_KEY = "mi_banner_id";
    protected static IFBannerAds mInstance;
    protected IFBannerAdsListener listener;
    /**
     * Container given to the SDK as the banner host; it is what gets sized, positioned, hidden and
     * detached.
     */
    protected FrameLayout adViewLayout;
    protected FrameLayout.LayoutParams bannerAdViewLayoutParams;
    protected Activity context;
    protected ViewGroup adViewContainer;
    protected boolean isDebug;
    protected boolean autoShow;
    /**
     * Set true on a successful load and reset to false by each show.
     */
    protected boolean isLoaded;
    private MMAdBanner bannerLoader = null;
    /**
     * Ad kept from the last load; null means the next show must load first.
     */
    private MMBannerAd  mBannerAd = null;
    /**
     * Pending request: when true, onBannerAdLoaded calls show once an ad arrives.
     */
    private  boolean showAdIfLoaded = false;
    /**
     * While true, preload does nothing and show takes the load path; onAdShow and onAdRenderFail
     * clear it.
     */
    private boolean mIsBannerRendering = false;
    private MMAdConfig bannerAdConfig = null;

    public IFBannerAds(Activity activity) {
        context = activity;
        isDebug = true;
        autoShow = false;
        isLoaded = false;
        // The banner layout joins the window's content view, so it overlays whatever the activity
        // shows.
        adViewContainer = context.findViewById(android.R.id.content);
        initBannerView();
    }
    /**
     * Only the first activity is used; later calls keep the instance until onDestroy clears it.
     */
    public static void init(Activity activity) {
        if (mInstance == null) {
            mInstance = new IFBannerAds(activity);
        }
    }

    /**
     * Returns null before init or after onDestroy, so callers must check.
     */
    public static IFBannerAds getInstance() {
        if (mInstance == null) {
            Log.i(TAG, "garlaVelLog: banner ads did not initialized, please call 'PPBannerAds.init(context)' ");
        }
        return mInstance;
    }

     protected void initBannerView() {
         adViewLayout = new FrameLayout(context);
         // Bottom-centre params are set before the layout is added, so it starts at 360x54 dp at
         // the bottom.
         setLayout(LAYOUT_TYPE.kLayoutBottomCenter);
         adViewContainer.addView(adViewLayout);
         String bannerId = IFAdsConfigManager.getInstance().getAdsId("banner_id", AdsChannel.XIAOMI);
         // The id from the ads config wins; an empty one falls back to the mi_banner_id meta-data
         // value.
         if(bannerId.isEmpty()) {
             bannerId = IFUtil.getMetaData(context, BANNER_ID_KEY);
         }

         bannerLoader = new MMAdBanner(context, bannerId);
         // Called once here, before preload can call load on this loader.
         bannerLoader.onCreate();
         bannerAdConfig = new MMAdConfig();
         bannerAdConfig.supportDeeplink = true;
         // These sizes go to the SDK request; the on-screen size of the container comes from
         // setLayout.
         bannerAdConfig.imageWidth = 640;
         bannerAdConfig.imageHeight = 320;
         bannerAdConfig.viewWidth = 600;
         bannerAdConfig.viewHeight = 90;
         bannerAdConfig.setBannerContainer(adViewLayout);
         bannerAdConfig.setBannerActivity(context);
    }

    public void preload() {
        if( mIsBannerRendering ){
            return;
        }
         loadBannerAd();
    }

    public void show() {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog show xiaomi Banner Ads.");
        }
        // With the banner disabled in the ads config, show neither loads nor shows.
        if (!IFAdsConfigManager.getInstance().isAdsEnable(AdsChannel.XIAOMI, "banner_id")) {
            return;
        }
        // Cleared first so only this call decides: left false when an ad is ready, set again below
        // when one must be loaded.
        showAdIfLoaded = false;
        isLoaded = false;
        // Example: a first show with no ad sets showAdIfLoaded and loads; onBannerAdLoaded stores
        // the ad and calls show again, which now takes this branch.
        if (mBannerAd != null && !mIsBannerRendering) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // remove() takes the layout out of the content; a later show puts it back.
                    if (adViewLayout.getParent() == null) {
                        adViewContainer.addView(adViewLayout);
                    }
                    mBannerAd.show(IFBannerAds.this);
                }
            });
        } else {
            showAdIfLoaded = true;
            preload();
        }
    }

    public boolean isAdsLoading() {
        return false;
    }

    public boolean isPreloaded() {
        return true;
    }

    private void loadBannerAd() {
        bannerLoader.load(bannerAdConfig, this);
    }

    public void setVisible(final boolean visible) {
        // Checked again inside the runnable, because onDestroy may null the layout before it runs.
        if (adViewLayout==null){
            return;
        }
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog set Banner Ads visible \"visible\" : " + visible);
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adViewLayout == null) {
                    return;
                }
                if (visible) {
                    adViewLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the banner but keeps its space and its ad; remove detaches
                    // it instead.
                    adViewLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void setLayout(int layout) {
        if (bannerAdViewLayoutParams == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // 360x54 dp, e.g. 1080x162 px at density 3.0; computed once and reused by later layout
            // changes.
            int bannerWidth = (int)(360*metrics.density);
            int bannerHeight = (int)(54*metrics.density);

            bannerAdViewLayoutParams = new FrameLayout.LayoutParams(bannerWidth,
                    bannerHeight, Gravity.BOTTOM);
        }
        switch (layout) {
            case LAYOUT_TYPE.kLayoutTopLeft:
                bannerAdViewLayoutParams.gravity = (Gravity.TOP | Gravity.LEFT);
                break;

            case LAYOUT_TYPE.kLayoutTopCenter:
                bannerAdViewLayoutParams.gravity = (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;

            case LAYOUT_TYPE.kLayoutTopRight:
                bannerAdViewLayoutParams.gravity = (Gravity.TOP | Gravity.RIGHT);
                break;

            case LAYOUT_TYPE.kLayoutCenterLeft:
                bannerAdViewLayoutParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;

            case LAYOUT_TYPE.kLayoutCenter:
                bannerAdViewLayoutParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                break;

            case LAYOUT_TYPE.kLayoutCenterRight:
                bannerAdViewLayoutParams.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;

            case LAYOUT_TYPE.kLayoutBottomLeft:
                bannerAdViewLayoutParams.gravity = (Gravity.BOTTOM | Gravity.LEFT);
                break;

            case LAYOUT_TYPE.kLayoutBottomCenter:
                bannerAdViewLayoutParams.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;

            case LAYOUT_TYPE.kLayoutBottomRight:
                bannerAdViewLayoutParams.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
                break;
            // An unknown code keeps the previous gravity, which on first use is Gravity.BOTTOM
            // from the constructor above.
            default:
                break;
        }
        // Posted to the UI thread, since callers may be on another thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adViewLayout != null) {
                    adViewLayout.setLayoutParams(bannerAdViewLayoutParams);
                }
            }
        });
    }

    public void setAdsListener(IFBannerAdsListener listener) {
        this.listener = listener;
    }

    public void setAutoShow(boolean show){
        autoShow = show;
    }

    public void setDebugMode(boolean mode) {
        isDebug = mode;
    }

    public void remove() {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog remove Banner Ads.");
        }
        // With no loaded ad there is nothing to remove, and the listener is not told.
        if (mBannerAd == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adViewLayout != null && adViewLayout.getParent() != null) {
                    // Detached rather than hidden; show re-attaches it before showing the next ad.
                    adViewContainer.removeView(adViewLayout);
                }
                mBannerAd.destroy();
                mBannerAd =  null;
            }
        });
        // The listener is told at once, before the posted removal has run.
        if(listener != null) {
            listener.onBannerCollapsed(AdsChannel.XIAOMI);
        }
    }

    public void onDestroy() {
        remove();
        // A load still under way must not show its ad on the destroyed activity.
        showAdIfLoaded = false;
        context = null;
        adViewLayout = null;
        bannerAdViewLayoutParams = null;
        // Clearing the shared instance lets a later init build a new one for another activity.
        mInstance = null;
    }

    //MMAdBanner.BannerAdListener,MMBannerAd.AdBannerActionListener
    @Override
    public void onBannerAdLoaded(List<MMBannerAd> list) {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog  Banner Ads is ready ");
        }
        isLoaded = true;
        if(listener != null) {
            listener.onBannerLoaded(AdsChannel.XIAOMI);
        }

        // The listener hears of the load even when the list is empty; then no ad is kept and a
        // pending show stays pending.
        if (list != null && list.size() > 0) {
            // Only the first ad in the list is used.
            mBannerAd = list.get(0);
          if (showAdIfLoaded) {
             show();
          }
        }
    }

    @Override
    public void onBannerAdLoadError(MMAdError mmAdError) {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog fail to load Banner Ads.  errorCode: ");
        }
        Log.e(TAG, "onBannerAdLoadError: " + mmAdError.errorMessage);

        if(listener != null) {
            // Every load error is reported as SERVER_ERROR, whatever error the SDK gave.
            listener.onBannerFailed(AdsChannel.XIAOMI, AdsErrorCode.SERVER_ERROR);
        }
    }

    @Override
    public void onAdShow() {
        // Display is done, so preload and show may start a new load or show again.
        mIsBannerRendering = false;
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog  on Banner Expanded ");
        }
        if(listener != null) {
            listener.onBannerExpanded(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdClicked() {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog  on Banner Ads Clicked ");
        }
        if(listener != null) {
            listener.onBannerClicked(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdDismissed() {
        if(isDebug) {
            Log.i(this.getClass().getName(), "garlaVelLog  on Banner closed ");
        }
        if(listener != null) {
            listener.onBannerCollapsed(AdsChannel.XIAOMI);
        }
    }

    @Override
    public void onAdRenderFail(int i, String s) {
        Log.e(TAG, "ExpressBanner render fail:");
        // The failed ad is kept for the runnable, since the field is cleared below at once.
        final MMBannerAd failedAd = mBannerAd;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                failedAd.destroy();
            }
        });
        // With no ad kept, the next show loads a fresh one.
        mBannerAd = null;
        mIsBannerRendering=false;
    }

}
