/*
 * Static hooks that the host application and activity call at each lifecycle step.
 * onApplicationCreate starts the analytics session, and onCreate stores the activity and
 * initialises GarlaVelSDK. The remaining hooks forward to ActivityLifecycleManager. onResume also
 * reads mResumeFLag, set by GarlaVelSDK.intentToMarket, to choose between the market-return check
 * and a resume interstitial.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garlavel.dialog.IFExitListener;
import com.garlavel.libmediation.analytics.IFAnalytics;
import com.garlavel.libmediation.analytics.IFAnalyticsInfo;
import com.garlavel.lifecycle.ActivityLifecycleManager;
import com.garlavel.pay.IFPayManager;

public class SDKLauncher {
    /**
     * Set in onCreate. showExit finishes this activity, so onCreate must run first.
     */
    private static Activity mActivity = null;

    /**
     * RESUME_MARKET is package-private so that GarlaVelSDK, in the same package, can assign it.
     */
    private static final int RESUME_NORMAL = 0;
    static final int RESUME_MARKET = 1;

    /**
     * Public so that GarlaVelSDK.intentToMarket can set it to RESUME_MARKET.
     */
    public static int mResumeFLag = RESUME_NORMAL;

    /**
     * Runs before any activity exists and takes a plain context.
     */
    public static void onApplicationCreate(Context context) {
        IFAnalytics.instance().startSession(context, IFAnalyticsInfo.UMENG);
    }

    public static void onCreate(Activity activity) {
        mActivity = activity;
        GarlaVelSDK.instance().init(mActivity);
    }

    /**
     * The lifecycle manager is notified before the branch. On a market return, the resume
     * interstitial is skipped; later resumes show it again.
     */
    public static void onResume() {
        ActivityLifecycleManager.getInstance().onResume();

        if(mResumeFLag == RESUME_MARKET){
            mResumeFLag = RESUME_NORMAL;
            GarlaVelSDK.instance().resusmeFormMarket();
        }else {
            AdsManager.instance().showResumeInterstitialAds();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onPause() {
        ActivityLifecycleManager.getInstance().onPause();
    }

    public static void onStart(){
        ActivityLifecycleManager.getInstance().onStart();
    }

    public static void onStop(){
        ActivityLifecycleManager.getInstance().onStop();
    }

    public static void onDestroy() {
        ActivityLifecycleManager.getInstance().onDestroy();
    }

    /**
     * Same exit flow as GarlaVelSDK.showExit, but it finishes the activity stored here.
     */
    public static void showExit(){
        IFPayManager.getInstance().exitGame(new IFExitListener() {
            @Override
            public void onExit() {
                mActivity.finish();
            }

            @Override
            public void onCancel(){

            }
        });
    }

    public static void setDebug(boolean flag){
    }
}
