/*
 * Bridges purchases and redemption codes between the game and IFPayManager. unitySetupBilling
 * loads the no-ads flag and stores the activity through setup. On the UI thread it then accepts
 * the privacy policy, initialises AdsManager and registers this object as IFPayManager's listener.
 * Purchases and restores go out through pay and checkPay, and their results come back through
 * onPayResult, which reports to the engine via Android2Unity. Redemption codes are checked for a
 * network and for emptiness before useRedemptionCode, and every outcome reaches the engine as a
 * JSON object.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.pay.IFPayManager;
import com.garlavel.pay.handler.IFPayListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton bridge from IFPayManager results to Unity handlers. A purchase whose product id contains
 * "noads" is persisted under the same key AdsManager reads, and removes ads through AdsManager.
 */
public class InAppBillingManager implements IFPayListener {

    public static final int MANAGED = 0;
    public static final int SUBS = 2;
    public static final int UNMANAGED = 1;

    private static InAppBillingManager mSingleInstance = null;

    private Activity mActivity;

    private boolean mIsBillingSetuped;

    /**
     * Separate from AdsManager.isNoAds. A purchase of no-ads also calls AdsManager.removeAds, so
     * interstitials stop at once and the splash is skipped from the next launch.
     */
    public boolean isNoAds = false;

    private InAppBillingManager() {
    }

    public static InAppBillingManager instance() {
        // 双重检测锁用于多线程
        if (mSingleInstance == null) {
            synchronized (InAppBillingManager.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new InAppBillingManager();
                }
            }
        }
        return mSingleInstance;
    }

    private List<GarlaVelSku> iFSkusList = new ArrayList<GarlaVelSku>();

    public void unitySetupBilling(final Activity unityActivity, final String key){
        // Read synchronously on the calling thread, before the posted work runs.
        isNoAds = unityActivity.getPreferences(Activity.MODE_PRIVATE).getBoolean("noads", false);

        // runOnUiThread runs the work at once if already on the UI thread, otherwise it queues it.
        // AdsManager.init comes before initSdk, so a purchase result that calls
        // AdsManager.removeAds finds AdsManager's activity already set.
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                IFPayManager.agreedPrivacyPolicy(unityActivity);
                AdsManager.instance().init(unityActivity);
                IFPayManager.initSdk(unityActivity,InAppBillingManager.this,false);
            }
        });

        // Runs on the caller's thread and may finish before the posted runnable. It supplies the
        // activity that onPayResult and verifyCDKey need.
        setup(unityActivity, null);
    }

    public void setup(Activity unityActivity, String[] skus) {
        mActivity = unityActivity;
    }

    /**
     * Returns at once; the purchase outcome comes back through onPayResult.
     */
    public void purchaseInApp(final String sku) {
        IFPayManager.getInstance().pay(sku);
    }

    public void restorePurchase() {
        // Restored purchases also arrive through onPayResult.
        IFPayManager.getInstance().checkPay();
    }

    @Override
    public void onPayResult(int nCode, String productId) {
        // Codes other than 10, 11 and 12 are ignored. Codes 10 and 12 both report success and
        // apply no-ads, and 12 adds a third argument "yes" to HandleIABPositive. Code 11 sends
        // HandleIABNegative without the product id. productId must be non-null for 10 and 12
        // because contains is called on it.
        switch (nCode){
            case 10: {
                Android2Unity.instance().callUnity3D("HandleIABPositive",productId);
                // This is a substring match, so an id such as "pack_noads_1" qualifies. The key is
                // written here and again by AdsManager.removeAds, into the same activity
                // preferences.
                if(productId.contains("noads")) {
                    isNoAds = true;
                    SharedPreferences preferences =mActivity .getPreferences(Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("noads", true);
                    editor.apply();
                    AdsManager.instance().removeAds();
                }
                break;
            }
            case 11: {
                Android2Unity.instance().callUnity3D("HandleIABNegative");
                break;
            }
            case 12: {
                Android2Unity.instance().callUnity3D("HandleIABPositive", productId, "yes");
                if(productId.contains("noads")) {
                    isNoAds = true;
                    SharedPreferences preferences =mActivity .getPreferences(Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("noads", true);
                    editor.apply();
                    AdsManager.instance().removeAds();
                }
                break;
            }
            default:
                break;
        }
    }

    public void queryHistoryOrders() {
    }

    public void queryPurchase() {
    }

    /**
     * Passes key and type to onVerifySuccess, where type must be a JSON array string.
     */
    @Override
    public void onRedemptionSuccess(final String key,final String type) {
        //token use success
        onVerifySuccess(key,type);
    }

    @Override
    public void onRedemptionFailed(final String key, final int status) {
        //token use failed
        onVerifyFailed(key,status);
    }

	@Override
	public void onGetRealNameInfoSucceed(boolean isAdult,int age) {

	}
	@Override
    public void onGetRealNameInfoFailed(){

    }

    class GarlaVelSku {
        public String mSku;
        public int mType;

        public GarlaVelSku(String sku, int type) {
            this.mSku = sku;
            this.mType = type;
        }
    }

    private GarlaVelSku getGarlaVelSku(String sku) {
        for (GarlaVelSku item : iFSkusList) {
            if (item.mSku.equals(sku)) {
                return item;
            }
        }

        return null;

    }

    public void verifyCDKey(String key) {
        // The network is checked first, so with no connection even a null key reports 6001 rather
        // than 9000.
        if (!checkNet(mActivity)) {
            onVerifyFailed(key,6001);
            return;
        }

        // Only a non-null, non-empty key reaches useRedemptionCode. Its answer returns through
        // onRedemptionSuccess or onRedemptionFailed.
        if (key != null && !key.isEmpty()) {
            IFPayManager.getInstance().useRedemptionCode(key);
        } else {
            onVerifyFailed(key,9000);
        }

    }

    /**
     * True when either the mobile or the Wi-Fi network is connected. Any other transport counts as
     * offline.
     */
    public boolean checkNet(Context context) {
        boolean isGPRS = isMobileConnection(context);
        boolean isWIFI = isWIFIConnection(context);

        if (isGPRS || isWIFI) {
            return true;
        }
        return false;
    }

    public boolean isMobileConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no network of this type, and that case
        // counts as not connected.
        NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }

        return false;
    }

    public boolean isWIFIConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnected();
        }

        return false;
    }

    /**
     * type is parsed as a JSON array, so "[1,2]" produces {"cdkey":key,"type":[1,2]}. Text that is
     * not an array throws, the exception is printed, and the engine gets no callback.
     */
    public void onVerifySuccess(String key, String type) {
        try {
            JSONObject obj = new JSONObject();
            JSONArray jsonArray = new JSONArray(type);
            obj.put("cdkey", key);
            obj.put("type", jsonArray);
            Android2Unity.instance().callUnity3D("HandleCDKEYSuccess", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If key is null, JSONObject.put drops that mapping, so a 9000 failure for a null key sends
     * only {"errorCode":9000}.
     */
    public void onVerifyFailed(String key, int code) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("cdkey", key);
            obj.put("errorCode", code);
            Android2Unity.instance().callUnity3D("HandleCDKeyFailed", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
