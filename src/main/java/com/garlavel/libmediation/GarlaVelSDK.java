/*
 * Gathers game-facing helpers that need the current activity: analytics forwarded to IFAnalytics,
 * intents for a fixed page, the app market, a web page and mail, version and app-name lookups,
 * exit confirmation, and redemption codes passed on to InAppBillingManager. init must receive the
 * activity before any method that uses mActivity. intentToMarket records the time and sets
 * SDKLauncher.mResumeFLag. SDKLauncher's next onResume then calls resusmeFormMarket, which decides
 * whether the player stayed in the market long enough.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.garlavel.IFBaseUtil;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.libmediation.analytics.IFAnalytics;
import com.garlavel.libmediation.analytics.IFAnalyticsInfo;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.pay.IFPayManager;

public class GarlaVelSDK {
    private static GarlaVelSDK mSingleInstance = null;
    private Activity mActivity;

    /**
     * Wall-clock seconds at the last intentToMarket call. It stays 0 until that call.
     */
    private long intentTimeFlag = 0;

    private static String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
    private static String FACEBOOK_URL = "https://www.facebook.com/YOUR_FACEBOOK_PAGE_ID";

    /**
     * Set once a market return counts as positive. From then on resusmeFormMarket reports nothing
     * for the rest of the process.
     */
    boolean isRatingRewarded = false;

    private GarlaVelSDK() {}

    public static GarlaVelSDK instance() {
        // 双重检测锁用于多线程
        if (mSingleInstance == null) {
            synchronized (GarlaVelSDK.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new GarlaVelSDK();
                }
            }
        }
        return mSingleInstance;
    }

    public void init(Activity activity){
        mActivity = activity;
    }

    //common sdk methods
    public void setData(String name, String value) {

    }

    public void saveData() {

    }

    public String getData(String name) {
        return "";
    }

    public String getRemoteData(String name) {
        return "";
    }

    public void getServerTime() {

    }

    public void sendEventWithParam(String name, String value, String tag) {
        IFAnalytics.instance().trackEvent(name, tag);
    }

    /**
     * Sends the event with a null info argument.
     */
    public void sendEvent(String name) {
        IFAnalytics.instance().trackEvent(name, null);
    }

    public void trackEventIF(String eventName, String eventInfo) {
        IFAnalytics.instance().trackEvent(eventName, eventInfo);
    }

    public void trackLevelEvent(int eventType, int levelId, int score, int time) {
        IFAnalytics.instance().trackLevelEvent(eventType, levelId, score, time);
    }

    public void trackBoostEvent(int eventType, int itemId, int amount, String place) {
        IFAnalytics.instance().trackBoostEvent(eventType, itemId, amount, place);
    }

    public void intentToFacebookMainPage(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getFacebookPageURL()));
        mActivity.startActivity(intent);
    }

    public void intentToMarket() {
        // remember when the user left, in seconds, to judge the time spent in the market
        intentTimeFlag = System.currentTimeMillis() / 1000;
        IFBaseUtil.goToAppMarket(mActivity);
        // The flag is set after launching the market, so SDKLauncher.onResume routes the next
        // resume to resusmeFormMarket instead of showing a resume interstitial.
        SDKLauncher.mResumeFLag = SDKLauncher.RESUME_MARKET;
    }

    public void resusmeFormMarket() {
        // Once rewarded, later returns from the market send no callback at all, neither positive
        // nor negative.
        if(isRatingRewarded)
        {
            return;
        }

        long current = System.currentTimeMillis() / 1000;
        // Only strictly more than 5 seconds away counts. Leaving at 1000 and returning at 1006
        // gives 6 and "positive". Returning at 1005 gives 5 and "negative", which leaves
        // isRatingRewarded false, so a later, longer visit can still earn it.
        if ( (current - intentTimeFlag) > 5 ) {
            Android2Unity.instance().callUnity3D("HandleResumeFromMarket","positive");
            isRatingRewarded = true;
            return;
        }

        Android2Unity.instance().callUnity3D("HandleResumeFromMarket","negative");
    }

    /**
     * Returns this package's manifest versionName. If the lookup throws, it returns a fixed error
     * text instead of propagating the exception.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "version name error!";
        }
        return version;
    }

    public boolean isSocialAccount() {
        return false;
    }

    public void bindFacebookAccount() {

    }

    public String getFBNickName() {
        return "";
    }

    public void logoutFacebook() {

    }

    public void commitdata() {

    }

    public void login() {

    }

    public void setStorage(final int timeInterval) {

    }

    /**
     * Opens PrivacyActivy inside the app and hands it the address as the "url" extra, rather than
     * using an external browser.
     */
    public void showWebsite(String url){
        Intent intent = new Intent(mActivity, PrivacyActivy.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    /**
     * The outcome arrives later through InAppBillingManager's HandleCDKEYSuccess or
     * HandleCDKeyFailed callbacks.
     */
    public void verifyCDKey(String key) {
        InAppBillingManager.instance().verifyCDKey(key);
    }

    private String byte2hex(byte[] b) { // 二行制轉字符串
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }

        }
        return hs;
    }

    /**
     * Reads the label from the application info. Any Throwable is logged and replaced by a fixed
     * error text.
     */
    public String getAppName() {
        try {
            PackageManager manager = mActivity.getPackageManager();
            return String.valueOf(manager.getApplicationLabel(mActivity.getApplicationInfo()));
        } catch (Throwable e) {
            Log.i("GarlaVelSDK", "getAppName >> e:" + e.toString());
            return "app name error!";
        }
    }

    public void sendEmail() {
        String emailAddress = "support@games.example";
        Uri uri = Uri.parse("mailto:" + emailAddress);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The subject has the form name(channel-vversion). For example, a label Game, channel
        // store and versionName 1.2 give "Game(store-v1.2)". If a lookup fails, the error texts
        // from getAppName or getVersionName end up in the subject.
        String subject = new StringBuilder(getAppName())
                .append('(')
                .append(IFAnalyticsInfo.getChannel(mActivity))
                .append("-v").append(getVersionName())
                .append(')').toString();

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // resolveActivity checks that some app handles the mailto intent before the chooser
        // starts. Otherwise a long toast is shown, and startActivity never fails for lack of a
        // handler.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(Intent.createChooser(intent, ""));
        } else {
            Toast.makeText(mActivity, "检测到您未安装邮件App，请安装后再试！", Toast.LENGTH_LONG).show();
        }
    }

    public void openCloudArchive() {

    }

    private String getFacebookPageURL() {
        return FACEBOOK_URL;
    }

    public void adjustTrack(String pName) {

    }

    public void showExit() {
        // IFPayManager owns the exit confirmation. Only onExit finishes the activity; cancelling
        // leaves the game running.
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

    public void oResume() {

    }

    public void onPause() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
