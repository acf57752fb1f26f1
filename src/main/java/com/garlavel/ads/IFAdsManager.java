/*
 * Routes ad requests to per-channel ad managers obtained from AdsManagerHelper, and relays their
 * callbacks to a stored listener and, on one platform, to native methods. Both entry points,
 * initIFSplashAds and initIFAds, go through initAdsSDK, which starts each configured channel's SDK
 * once and runs waiting callbacks when the last channel reports. Most public calls do nothing
 * until initIFAds's completion callback sets adsEnvironmentPrepared. Broadcast calls reach every
 * channel that finished init, while show calls pick one channel through getShowAdsChanel's weight
 * list. Splash callbacks share state that tracks the channel now showing and the channels that
 * failed, and remove-ads flags and last show times persist through IFUserDefault.
 */
package com.garlavel.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.garlavel.IFPlatform;
import com.garlavel.ads.listener.AdsSDKInitListener;
import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.view.IFSplashActivityBase;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFUserDefault;
import com.garlavel.config.model.WeightInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * instance is protected and static, so a subclass can assign it before getInstance is first
 * called.
 */
public class IFAdsManager  implements IFAdsListener ,IFSplashAdsListener {
    protected static  IFAdsManager instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static IFAdsManager getInstance()
    {
        if(instance==null)
        {
            instance=new IFAdsManager();
        }
        return instance;
    }
    private static String TAG="AdsManager";
    /**
     * Set to the splash activity only after the splash path's channel init has completed.
     */
    private IFSplashActivityBase splashContext=null;


    /**
     * Replaced on the first initAdsSDK call by the configured channels that have a manager. Until
     * then it is empty.
     */
    private ArrayList<AdsChannel> vSupportChannels=new ArrayList<>();
    /**
     * Channels whose SDK init reported back, including ones that reported an error, in the order
     * their reports arrived; every broadcast loop and the last fallback in getShowAdsChanel read
     * this list.
     */
    private ArrayList<AdsChannel> vInitCompleteChannels =new ArrayList<>();
    /**
     * Holds channels whose init reported an error as well as channels whose splash failed, so an
     * init failure already counts toward the all-failed test in onSplashFailed.
     */
    private ArrayList<AdsChannel> vSplashFailedChannels =new ArrayList<>();

    /**
     * Seconds since the epoch; stays 0 until initIFAds's completion callback runs.
     */
    private  long managerInitTimestamp =0;  //广告初始化完成的时间戳
    /**
     * Compared with the size of vSupportChannels to detect that init is finished; onSplashLoaded
     * also reads it, showing any loaded splash while exactly one channel has reported.
     */
    private int iAdsInitCompleteCount =0;
    /**
     * UNkNOW means no splash is being shown; onSplashLoaded shows only while it is UNkNOW, and
     * onSplashFailed resets it.
     */
    private AdsChannel currentProcessingSplashChannel=AdsChannel.UNkNOW;

    /**
     * Returns the field itself, so a caller that edits the list changes the count that
     * initialization waits for.
     */
    public ArrayList<AdsChannel> getSupportChannels() {
        return vSupportChannels;
    }

    /**
     * Only the completion callback of initIFAds sets this; the splash path alone leaves it false.
     */
    private boolean adsEnvironmentPrepared =false;  //广告环境已准备好（广告SDK已初始化完成）

    protected IFAdsManager()
    {

    }

    /**
     * Set by the first initAdsSDK call, so every later call takes the queue-or-run branch instead
     * of starting the SDKs again.
     */
    private  boolean isSDKInitialized=false;

    private interface ManagerInitCompleteCallback
    {
        void initComplete();
    }
    /**
     * Filled by calls made while channels are still reporting, then run and cleared by the report
     * that completes the count.
     */
    private ArrayList<ManagerInitCompleteCallback> vPendingInitCallbacks =new ArrayList<>();
    /**
     * Only the first call starts the channel SDKs. A later call runs its callback at once when
     * every channel has reported, else when the last one reports.
     */
    private void initAdsSDK(Application application, ManagerInitCompleteCallback completeCallback)
    {
        if(isSDKInitialized)
        {
            // Example: with three supported channels and two reports in, the callback is queued;
            // once all three have reported it runs at once.
            if(iAdsInitCompleteCount < vSupportChannels.size())
            {
                vPendingInitCallbacks.add(completeCallback);
                return;
            }
            completeCallback.initComplete();
            return;
        }
        // Set before any channel starts, so a call made while reports are still pending is queued
        // rather than starting the SDKs a second time.
        isSDKInitialized=true;

        vSupportChannels= IFAdsConfigManager.getInstance().getSupportAdsChannelList();
        // A channel without a manager never reports, so it is not waited for; with none left the
        // callback runs at once.
        Iterator<AdsChannel> channels = vSupportChannels.iterator();
        while(channels.hasNext())
        {
            if(AdsManagerHelper.getInstance(channels.next()) == null)
            {
                channels.remove();
            }
        }
        if(vSupportChannels.isEmpty())
        {
            completeCallback.initComplete();
            return;
        }

        for (AdsChannel c :vSupportChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(c);
            if(channelAdsManager!=null)
            {
                channelAdsManager.initAdsSDK(application, new AdsSDKInitListener() {
                    @Override
                    public void completeWithMessage(AdsChannel channel, String errorMsg) {
                        // A failed init still counts as complete, so the count can reach the list
                        // size; the channel is only pre-marked as splash-failed. Example: two
                        // channels, one with an error message, gives a count of 2 and one failed
                        // entry.
                        if(errorMsg.length()>0)
                        {
                            vSplashFailedChannels.add(channel);
                        }

                        vInitCompleteChannels.add(channel);
                        iAdsInitCompleteCount++;

                        // Equality fires once, on the report that completes the count; the
                        // caller's callback runs before the queued ones.
                        if(iAdsInitCompleteCount == vSupportChannels.size())
                        {
                            if(completeCallback != null)
                            {
                                completeCallback.initComplete();
                            }
                            for (ManagerInitCompleteCallback pending : vPendingInitCallbacks)
                            {
                                pending.initComplete();
                            }
                            vPendingInitCallbacks.clear();
                        }
                    }
                });
            }
        }//for(广告渠道)
    }
    private  Context baseContext=null;
    private  IFAdsListener nativeListener=null;
    /**
     * Stores the application context, ends the splash at once when ads or splash ads are removed,
     * and otherwise waits for channel init before asking each completed channel to set up its
     * splash with this manager as its splash listener.
     */
    public void initIFSplashAds(IFSplashActivityBase context)
    {
        // Set before the removed-flag checks, because both return false while baseContext is null.
        this.baseContext=context.getApplicationContext();

        if(isAdsRemoved() || isSplashAdsRemoved())
        {
            if(this.commonSplashListener != null)
            {
                this.commonSplashListener.onSplashClosed();
            }
            return;
        }

        initAdsSDK(context.getApplication(), new ManagerInitCompleteCallback() {
            @Override
            public void initComplete() {
               splashContext=context;
                // With no channel reported (for example an empty support list), the splash is
                // closed so its listener still gets an end event.
                if(vInitCompleteChannels.size()<1)
                {
                    if(commonSplashListener != null)
                    {
                        commonSplashListener.onSplashClosed();
                    }
                    return;
                }

                Iterator<AdsChannel> iter = vInitCompleteChannels.iterator();
                while(iter.hasNext())
                {
                    AdsChannel channel =iter.next();
                    IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(channel);
                    if(channelAdsManager != null)
                    {
                        // Routes the channel's splash events through onSplashLoaded and
                        // onSplashFailed below, which choose the channel that shows.
                        channelAdsManager.setSplashAdsListener(IFAdsManager.this);

                        final IFChannelAdsManagerBase instance= channelAdsManager;
                        // runOnUiThread runs the setup directly on the UI thread and posts it
                        // otherwise; the completion callback can come from inside a channel's init
                        // listener.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.initIFSplashAds(context);
                            }
                        });
                    }


                }//while

            }
        });
    }
    /**
     * Returns before storing the listener when ads are removed, so adsEnvironmentPrepared stays
     * false and every gated call below does nothing.
     */
    public void initIFAds(final Activity context, IFAdsListener listener)
    {
        this.baseContext=context.getApplicationContext();

        if(isAdsRemoved())
        {
            return;
        }

        // Receives every ad callback relayed by the onAds methods at the end of the class.
        nativeListener=listener;

        initAdsSDK(context.getApplication(), new ManagerInitCompleteCallback() {
            @Override
            public void initComplete() {

                // Read by showResumeInterstitialAds as the start of its launch grace period.
                managerInitTimestamp = System.currentTimeMillis()/1000;
                //初始化非SplashAds广告

                if(IFPlatform.IsCocosPlatform()) {
                    // The native side is initialized before any channel's ad init is started.
                    navtiveInit();
                }
                for (AdsChannel ch : vInitCompleteChannels)
                {
                    IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
                    if(channelAdsManager != null)
                    {
                        // This manager is passed as the listener, so every channel's ad events
                        // reach the relay methods below.
                        channelAdsManager.initIFAds(context, IFAdsManager.this);
                    }
                }//for(广告渠道)

                // Set last, only after every completed channel has been asked to init its ads.
                adsEnvironmentPrepared =true;
            }
        });
    }

    /**
     * Receives splash closed, clicked and all-failed events; each use is null-checked.
     */
    private  CommonSplashListener commonSplashListener=null;
    public void setCommonSplashListener(CommonSplashListener listener)
    {
        commonSplashListener=listener;
    }

    private  static String Key_Latest_Show_ResumeInterstitialAds_Time ="Key_Latest_Show_ResumeInterstitialAds_Time";
    private  static String Key_Latest_Show_LoadingInterstitial_Time="Key_Latest_Show_LoadingInterstitial_Time";
    /**
     * Seconds; serves both as the grace period after init and as the minimum gap between resume
     * interstitials.
     */
    private  static long ResumeInterstitialAdsDelayTime=2*60;  //background->forground 跳转Activity，间隔大于120s才触发广告

    /**
     * The value is static, so it applies to every instance, and it is in seconds.
     */
    public void setReesumeInterstitialAdsDelayTime(long time)
    {
        ResumeInterstitialAdsDelayTime=time;
    }
    /**
     * Preloads on every completed channel, not only the one getShowAdsChanel would pick.
     */
    public void preloadAllAds()
    {
        if(!adsEnvironmentPrepared)
        {
            return;
        }
        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                channelAdsManager.preloadAllAds();
            }
        }
    }

    public void preload(int adsType)
    {
        if(!adsEnvironmentPrepared)
        {
            return;
        }
        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                channelAdsManager.preload(adsType);
            }
        }
    }
    /**
     * Only the channel chosen by the weight rules is asked to show; if no manager exists for it,
     * nothing happens.
     */
    public void show(int adsType)
    {
        if(!adsEnvironmentPrepared)
        {
            return ;
        }
        IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(getShowAdsChanel(adsType));
        if(channelAdsManager != null)
        {
            channelAdsManager.show(adsType);
        }
    }

    public void showBannerAds()
    {
        if(!adsEnvironmentPrepared)
        {
            return ;
        }

        IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(getShowAdsChanel(AdsType.BANNER.getValue()));
        if(channelAdsManager != null)
        {
            channelAdsManager.showBannerAds();
        }
    }

    public void showNative(int x,int y,int width,int height)
    {
        if(!adsEnvironmentPrepared)
        {
            return ;
        }

        IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(getShowAdsChanel(AdsType.NATIVE.getValue()));
        if(channelAdsManager != null)
        {
            channelAdsManager.showNative(x,y,width,height);
        }
    }

    private static  String KEY_REMOVE_ADS="KEY_REMOVE_ADS";
    private static  String KEY_REMOVE_SPLASH="KEY_REMOVE_SPLASH";
    /**
     * Does nothing until an init method has set baseContext, so a call made before then is not
     * stored.
     */
    void setAdsRemoved(boolean removed)
    {
       if(this.baseContext != null)
       {
           IFUserDefault.getInstance(this.baseContext).setBooleanForKey(KEY_REMOVE_ADS,removed);
       }
    }
    /**
     * Returns false while baseContext is null, even when true was stored in an earlier run.
     */
    boolean isAdsRemoved()
    {
        if(this.baseContext == null)
        {
            return  false;
        }

        return  IFUserDefault.getInstance(this.baseContext).getBooleanForKey(KEY_REMOVE_ADS,false);
    }

    public void setSplashAdsRemoved(boolean removed)
    {
        if(this.baseContext != null)
        {
            IFUserDefault.getInstance(this.baseContext).setBooleanForKey(KEY_REMOVE_SPLASH,removed);
        }
    }
    boolean isSplashAdsRemoved()
    {
        if(this.baseContext == null)
        {
            return  false;
        }

        return  IFUserDefault.getInstance(this.baseContext).getBooleanForKey(KEY_REMOVE_SPLASH,false);
    }
    /**
     * Hides on every completed channel rather than on the one getShowAdsChanel picks.
     */
    public void hideNative()
    {
        if(!adsEnvironmentPrepared)
        {
            return ;
        }

        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                channelAdsManager.hideNative();
            }
        }
    }

    public void showInterstitialAds()
    {
        if(!adsEnvironmentPrepared)
        {
            return;
        }
        IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(getShowAdsChanel(AdsType.INTERSTITIAL.getValue()));
        if(channelAdsManager != null)
        {
            channelAdsManager.showInterstitialAds();
        }
    }

    /**
     * Example with a loading_interval of 60: last show at 1000, a call at 1061 stores 1061 and
     * shows, one at 1050 only logs. The time is stored before showInterstitialAds, so it counts
     * even if that call returns early.
     */
    public void showLoadingPageInterstitialAds()
    {
        long lastTime = IFUserDefault.getInstance(baseContext).getLongForKey(Key_Latest_Show_LoadingInterstitial_Time,0);
        long now = System.currentTimeMillis()/1000;
        if(now - lastTime >IFConfigManager.getInstance().getConfigValueByKey("loading_interval", Long.class))
        {
            IFUserDefault.getInstance(baseContext).setLongForKey(Key_Latest_Show_LoadingInterstitial_Time,now);
            showInterstitialAds();
        }else
        {
            Log.e(TAG,"showLoadingPageInterstitialAds: 未超过Loading插屏展示间隔，不发起展示广告请求");
        }
    }

    public void showResumeInterstitialAds()
    {
        // Before the splash or initIFAds has set the context there is nothing to show.
        if(this.baseContext == null)
        {
            return;
        }

        // Final so the runnable can capture it; the stored show time is the request time, not the
        // time the runnable runs.
        final long currentTimestamp = System.currentTimeMillis()/1000;
        long lastShowTime = IFUserDefault.getInstance(baseContext).getLongForKey(Key_Latest_Show_ResumeInterstitialAds_Time,0);

        //App启动后在一定时间内不触发ResumeInterstitialAds
        long appLaunchedTimestamp = currentTimestamp-managerInitTimestamp;
        // Example with the default of 120: init at 1000, a resume at 1100 is skipped (100 <= 120),
        // and one at 1121 passes. Before initIFAds completes, managerInitTimestamp is 0, so this
        // check passes and showInterstitialAds returns early instead.
        if(appLaunchedTimestamp <= ResumeInterstitialAdsDelayTime)
        {
            return;
        }

        //同一个ResumeInterstitialAds展示后一定时间内不触发新的展示
        long delta=currentTimestamp-lastShowTime;
        // Example with the default of 120: last show at 5000, a call at 5100 is skipped (100 <=
        // 120), while one at 5121 goes on.
        if(delta <= ResumeInterstitialAdsDelayTime)
        {
            return;
        }

        //延时展示广告

         Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this method needs a thread that
        // has one; the show time is written only when the runnable runs, 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IFUserDefault.getInstance(baseContext).setLongForKey(Key_Latest_Show_ResumeInterstitialAds_Time,currentTimestamp);
                showInterstitialAds();
            }
        },500);
    }
    /**
     * Looks up showDrawFeedVideoAds by reflection on one fixed channel's manager class and invokes
     * it with a null target, as reflection does for a static method; any exception, including a
     * missing method, is printed and ignored.
     */
    public void showDrawFeedVideoAds() {
        if(!adsEnvironmentPrepared)
        {
            return;
        }
        IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(AdsChannel.TOUTIAO);
        if(channelAdsManager != null)
        {
            Class c=  channelAdsManager.getClass();
            try {
                Method m=c.getMethod("showDrawFeedVideoAds");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //根据权重返回优先展示广告渠道
    public AdsChannel getShowAdsChanel(int iAdsType)
    {
        if(!adsEnvironmentPrepared)
        {
            return AdsChannel.UNkNOW;
        }

        AdsType type=AdsType.getTypeByValue(iAdsType);

        List<WeightInfo> vWeight= IFAdsConfigManager.getInstance().getAdsWeightList(type);

        for (int i=0;i!=vWeight.size();++i)
        {
            AdsChannel ch=vWeight.get(i).getChannel();
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                if(channelAdsManager.isAdsLoaded(iAdsType))
                {
                    return  ch;
                }
            }
        }


        if( vWeight.size() > 0)
        {
            return vWeight.get(0).getChannel();
        }else if(vInitCompleteChannels.size()>0)
        {
            return  vInitCompleteChannels.get(0);
        }else
        {
            return  AdsChannel.UNkNOW;
        }
    }

    /**
     * Returns false when not prepared or when the chosen channel has no manager; otherwise returns
     * that channel's result.
     */
    public boolean showRewardedAds()
    {
        if(!adsEnvironmentPrepared)
        {
            return false;
        }

        IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(getShowAdsChanel(AdsType.REWARDED.getValue()));
        if(channelAdsManager == null)
        {
            return false;
        }

        return channelAdsManager.showRewardedAds();
    }

    /**
     * Removes the banner on every completed channel.
     */
    public void removeBannerAds()
    {
        if(!adsEnvironmentPrepared)
        {
            return ;
        }

        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                channelAdsManager.removeBannerAds();
            }
        }
    }

    /**
     * Showing goes to the single channel picked for banners; hiding goes to every completed
     * channel.
     */
    public void setBannerAdsVisibility(boolean visible)
    {
        if(!adsEnvironmentPrepared)
        {
            return ;
        }
        if(visible)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(getShowAdsChanel(AdsType.BANNER.getValue()));
            if(channelAdsManager != null)
            {
                channelAdsManager.setBannerAdsVisibility(visible);
            }
        }else
        {
            for (AdsChannel ch : vInitCompleteChannels)
            {
                IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
                if(channelAdsManager != null)
                {
                    channelAdsManager.setBannerAdsVisibility(visible);
                }
            }
        }

    }

    /**
     * Passes the layout ID to every completed channel.
     */
    public void setLayout(int layoutID)
    {
        if(!adsEnvironmentPrepared)
        {
            return ;
        }
        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                channelAdsManager.setLayout(layoutID);
            }
        }
    }

    /**
     * Not gated on preparation; before any channel reports, the list is empty and nothing happens.
     */
    public void setAdsActive(boolean active)
    {
        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                channelAdsManager.setAdsActive(active);
            }
        }
    }

    private   boolean isDebugMode=false;
    /**
     * The flag is stored even before preparation, but it is forwarded to channels only when this
     * is called after preparation.
     */
    public void setDebugMode(boolean on)
    {
        isDebugMode=on;
        if(!adsEnvironmentPrepared)
        {
            return ;
        }
        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                channelAdsManager.setDebugMode(isDebugMode);
            }
        }
    }

    /**
     * Passes the touch event by reflection to one fixed channel's manager, invoking
     * dispatchTouchEvent on that instance; any exception is printed and ignored.
     */
    public void dispatchTouchEvent(MotionEvent ev)
    {
        if(!adsEnvironmentPrepared)
        {
            return ;
        }
        IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(AdsChannel.VIVO);
        if(channelAdsManager != null)
        {
            Class c=  channelAdsManager.getClass();
            try {
                Method m=c.getMethod("dispatchTouchEvent", MotionEvent.class);
                m.invoke(channelAdsManager, ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True if any completed channel reports a rewarded ad; once one says true, the remaining
     * channels are not asked. Example: [A false, B true, C] asks A and B only.
     */
    public  boolean isRewardAdsAvailable()
    {
        if(!adsEnvironmentPrepared)
        {
            return false;
        }
        boolean available=false;
        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                if(available ==false)
                {
                    available |=channelAdsManager.isRewardAdsAvailable();
                }
            }
        }
        return available;
    }

    /**
     * Same short-circuit OR as above, but over interstitial showing state.
     */
    public boolean isInterstitialShowing()
    {
        if(!adsEnvironmentPrepared)
        {
            return false;
        }
        boolean showing=false;
        for (AdsChannel ch : vInitCompleteChannels)
        {
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager != null)
            {
                if(showing == false)
                {
                    showing |= channelAdsManager.isInterstitialShowing();
                }
            }
        }
        return showing;
    }
    @Override
    public void onSplashExpanded(AdsChannel channel)
    {

    }
    /**
     * Shows a loaded splash when its channel is preloadable or only one channel has reported, and
     * no other splash is showing; the channel is then recorded as the current one.
     */
    @Override
    public void onSplashLoaded(AdsChannel channel)
    {
        IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(channel);
        if(channelAdsManager==null)
        {
            return;
        }
        boolean callShow=false;
        if(channelAdsManager.isSplashPreloadable() || iAdsInitCompleteCount==1)
        {
            callShow=true;
        }
        if(callShow)
        {
            if(  channelAdsManager.isAdsLoaded(AdsType.SPLASH.getValue())
                 && currentProcessingSplashChannel==AdsChannel.UNkNOW )
            {
                channelAdsManager.showSplashAds();
                currentProcessingSplashChannel=channel;
            }
        }
    }
    @Override
    public void onSplashFailed(AdsChannel channel, AdsErrorCode errorCode)
    {
        // Cleared before the duplicate check, so a repeated failure still frees the slot for
        // another channel.
        currentProcessingSplashChannel=AdsChannel.UNkNOW;
        if(vSplashFailedChannels.contains(channel) == false)
        {
            vSplashFailedChannels.add(channel);
        }else
        {
            return;
        }

        // Counts init failures too. Example: two channels, one failed at init, and the other's
        // splash fails, so 2 == 2 and the listener is told. Without a listener the search below
        // still runs.
        if(vSplashFailedChannels.size() == vSupportChannels.size())
        {
            if(this.commonSplashListener != null)
            {
                this.commonSplashListener.onSplashFailed(channel);
                return;
            }
        }
        // Stays true only when no channel that has not failed is preloadable.
        boolean hasSplashPreloadAdsFailed=true;
        for (AdsChannel ch : vSupportChannels)
        {
            if(vSplashFailedChannels.contains(ch))
            {
                continue;
            }
            IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
            if(channelAdsManager==null)
            {
                continue;
            }

            if(channelAdsManager.isSplashPreloadable())
            {
                if(currentProcessingSplashChannel == AdsChannel.UNkNOW &&
                        channelAdsManager.isAdsLoaded(AdsType.SPLASH.getValue()))
                {
                    channelAdsManager.showSplashAds();
                    currentProcessingSplashChannel=ch;
                    hasSplashPreloadAdsFailed=false;
                    break;
                }else
                {
                    // A preloadable channel that has not loaded yet can still show from its later
                    // onSplashLoaded, so the fallback below is skipped.
                    hasSplashPreloadAdsFailed=false;
                }
            }
        }
        // Fallback in support-list order. It shows the first non-preloadable channel that has not
        // failed and does not set currentProcessingSplashChannel.
        if(hasSplashPreloadAdsFailed==true)
        {
            //没有可用的preload Splash广告时，展示第一个非preload的广告
            for (AdsChannel ch : vSupportChannels)
            {
                IFChannelAdsManagerBase channelAdsManager= AdsManagerHelper.getInstance(ch);
                if(channelAdsManager==null || vSplashFailedChannels.contains(ch))
                {
                    continue;
                }
                if(channelAdsManager.isSplashPreloadable()==false)
                {
                    channelAdsManager.showSplashAds();
                    return;
                }
            }
        }
    }
    @Override
    public void onSplashClicked(AdsChannel channel)
    {
        if(this.commonSplashListener != null)
        {
            this.commonSplashListener.onSplashClicked();
        }
    }
    /**
     * A collapsed splash ends the splash flow for the listener.
     */
    @Override
    public void onSplashCollapsed(AdsChannel channel)
    {
        if(this.commonSplashListener != null)
        {
            this.commonSplashListener.onSplashClosed();
        }
    }
    /**
     * Each relay below calls the stored listener first, then the matching native method on that
     * platform; the two sinks are independent.
     */
    @Override
    public void onAdsLoaded(int adsType) {
        if(this.nativeListener != null)
        {
            this.nativeListener.onAdsLoaded(adsType);
        }
        if(IFPlatform.IsCocosPlatform()) {
            nativeOnAdsLoaded(adsType);
        }
    }

    @Override
    public void onAdsClicked(int adsType) {
        if(this.nativeListener != null)
        {
            this.nativeListener.onAdsClicked(adsType);
        }
        if(IFPlatform.IsCocosPlatform()) {
            nativeOnAdsClicked(adsType);
        }
    }

    @Override
    public void onAdsFailed(int adsType, String errorMessage) {
        if(this.nativeListener != null)
        {
            this.nativeListener.onAdsFailed(adsType,errorMessage);
        }
        if(IFPlatform.IsCocosPlatform()) {
            nativeOnAdsFailed(adsType, errorMessage);
        }
    }

    @Override
    public void onAdsExpanded(int adsType) {
        if(this.nativeListener != null)
        {
            this.nativeListener.onAdsExpanded(adsType);
        }
        if(IFPlatform.IsCocosPlatform()) {
            nativeOnAdsExpanded(adsType);
        }
    }

    @Override
    public void onAdsCollapsed(int adsType) {
        if(this.nativeListener != null)
        {
            this.nativeListener.onAdsCollapsed(adsType);
        }
        if(IFPlatform.IsCocosPlatform()) {
            nativeOnAdsCollapsed(adsType);
        }
    }
    /**
     * Reward details pass through unchanged to both sinks.
     */
    @Override
    public void onAdsRewarded(String name, int amount, boolean isAutomaticReward) {
        if(this.nativeListener != null)
        {
            this.nativeListener.onAdsRewarded(name,amount,isAutomaticReward);
        }
        if(IFPlatform.IsCocosPlatform()) {
            nativeOnAdsRewarded(name, amount, isAutomaticReward);
        }
    }

    /**
     * These are implemented outside Java through JNI; calling one before its native library is
     * loaded throws UnsatisfiedLinkError.
     */
    public native boolean navtiveInit();

    public native  void nativeOnAdsLoaded(int adsType);

    public native  void nativeOnAdsClicked(int adsType);

    public native  void nativeOnAdsFailed(int adsType, String errorMessage);

    public native  void nativeOnAdsExpanded(int adsType);

    public native  void nativeOnAdsCollapsed(int adsType);

    public native void nativeOnAdsRewarded(String name, int amount, boolean isAutomaticReward);
}
