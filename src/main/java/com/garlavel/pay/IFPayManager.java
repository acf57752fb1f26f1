/*
 * Coordinates in-app purchases through one shared instance: initSdk creates it, stores the
 * activity and optional listener, and passes it to IFChannelPayManager as the IFPaymentHandler
 * that receives channel callbacks. pay looks up product info from the prepared config or the
 * bundled iapConfig.json asset, remembers it in processingIapInfo and starts the channel purchase.
 * The channel's success, failure and owned callbacks then report a result code through
 * processPayResult to the Java listener and, on the Cocos platform, to native code. Pending orders
 * are recorded in IFProcessingOrderManager, and verified or restored orders are posted to the
 * server's orderuse endpoint, with IFUsedOrderManager holding their ids.
 */
package com.garlavel.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlavel.IFPlatform;
import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFIapConfigManager;
import com.garlavel.config.model.IFIapInfo;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.network.IFNetworkUtil;
import com.garlavel.pay.handler.IFPayListener;
import com.garlavel.pay.handler.IFPaymentHandler;
import com.garlavel.pay.handler.IFRequestHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class IFPayManager implements IFPaymentHandler {
    public static String TAG = "IFPayManager.class";
    /**
     * Set only by initSdk; until then it stays null, and getInstance logs an error but still
     * returns it.
     */
    protected static IFPayManager instance;
    public boolean debugSuccess = true;
    protected android.app.Activity context = null;
    public boolean hasCopyRight = true;
    public String debugCheckPayProductID = "1";

    /**
     * Gate for the single delayed re-query in queryOrderGarlaVel's result 2 branch; it starts
     * false and is set back to false as soon as a retry is scheduled.
     */
    private boolean bShouldReQueryOrder = false;
    /**
     * When true, every server request in this class uses the TestDomain string as its base URL
     * instead of Domain or RedemptionDomain.
     */
    protected boolean debugMode = false;

    /**
     * Content root of the activity, looked up on the first showIndicatorView call and reused after
     * that.
     */
    private ViewGroup androidRootView = null;
    /**
     * Overlay most recently added by showIndicatorView; removeIndicatorView sets it back to null
     * after detaching it.
     */
    private View indicatorView = null;

    /**
     * Optional listener from initSdk; every method that forwards to it checks it for null first.
     */
    private IFPayListener nativeListener = null;

    /**
     * Product of the purchase in progress, set by pay and cleared by the generate-failure,
     * success, owned and failure callbacks; onPaymentOwned depends on it to know which product was
     * owned.
     */
    private IFIapInfo processingIapInfo = null;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the instance, and delayed re-queries run on that thread.
     */
    Handler delayQueryOrderHandler = new Handler();
    public void setDebugCheckPayProductID(String productID)
    {
        debugCheckPayProductID = productID;
    }
    /**
     * Also passes the flag on to IFChannelPayManager, so both layers pick the same domains.
     */
    public void setDebugMode(boolean on){
        debugMode = on;
        IFChannelPayManager.getInstance().setDebugMode(on);
    }

    public void setDebugSuccess(boolean success){
        debugSuccess = success;
    }
    public void setHasCopyRight(boolean enable){
        hasCopyRight = enable;
    }

    /**
     * Never creates the instance; it returns null with an error log if initSdk has not run yet.
     */
    public static synchronized IFPayManager getInstance(){
        if(instance == null){
            Log.e(TAG, "getInstance: failed , you must call this method after initSdk");
        }
        return instance;
    }

    public synchronized static void initSdk(android.app.Activity context, boolean debugMode){
        initSdk(context, null, debugMode);
    }

    /**
     * Only the first call has any effect; later calls leave the existing instance unchanged, even
     * if they pass a different activity or listener. The fields are assigned before init, so
     * IFChannelPayManager.initManager already sees the context and the debug flag.
     */
    public synchronized static void initSdk(android.app.Activity context, IFPayListener payListener, boolean debugMode){
        //初始化单利
        if(instance == null){
            instance = new IFPayManager();

            instance.context = context;
            instance.nativeListener = payListener;
            instance.debugMode = debugMode;

            instance.init();

            Log.i("IFPayManager Log", "initSdk--->");
        }
    }

    public void init(){
        IFChannelPayManager.initManager(context, debugMode, this);
    }
    public Activity getContext() { return context; }

    /**
     * Private, so initSdk is the only creator; on the Cocos platform the native side is
     * initialized before any field is assigned.
     */
    private IFPayManager() {
        if (IFPlatform.IsCocosPlatform()){
            nativeInit();
        }
    }

    public void exitGame(IFExitListener listener){
        IFChannelPayManager.getInstance().exitGame(listener);
    }
    public boolean isIAPEnable(){
        return true;
    }

    //控制首冲显示、关闭广告的按钮显示的相关Api，返回false。
    public boolean showBuyButton(){
        return false;
    }

    public boolean showRatingentrance(){ return false;}

    public long getServerTime(){
        return 1000;
    }

    public boolean getSwitchState(String key){
        return false;
    }

    public int getUserCostValue(){
        return 0;
    }
    //设置用户隐私政策
    public static void agreedPrivacyPolicy(Activity context){IFChannelPayManager.agreedPrivacyPolicy(context);}

    /**
     * Returns 0.0f for an unknown product, so a caller cannot tell a zero price from a missing
     * product.
     */
    float getProductPrice(String productId){
        IFIapInfo iapInfo = getIapInfo(productId);
        if(iapInfo != null){
            return iapInfo.getProductPrice();
        }else{
            return 0.0f;
        }
    }

    /**
     * Prefers the prepared config; if it is not ready or does not have the product, it reads the
     * bundled iapConfig.json, re-initializes IFIapConfigManager with it and looks the product up
     * again. Any read or parse exception is printed and null is returned. An empty productId
     * returns null at once.
     */
    IFIapInfo getIapInfo(String productId){
        IFIapInfo iapInfo = null;
        if(productId.length() < 1){
            return null;
        }
        if(IFConfigManager.getInstance().isConfigPrepared()){
            iapInfo = IFIapConfigManager.getInstance().getIapInfoByProductId(productId);
        }

        if(iapInfo == null){
            try {
                String result = "";
                // The asset is read line by line with a newline added after each line, so the
                // string given to IFIapConfigManager.init keeps the file's line breaks.
                InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open("iapConfig.json") );
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line;
                while((line = bufReader.readLine()) != null){
                    result += line + "\n";
                }
                inputReader.close();
                IFIapConfigManager.getInstance().init(result);
                iapInfo = IFIapConfigManager.getInstance().getIapInfoByProductId(productId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return  iapInfo;
    }

    public void queryUserRealNameState(){
        IFChannelPayManager.getInstance().queryUserRealNameState();
    }

    /**
     * The toast for an unavailable network is posted to the UI thread, and the method then goes on
     * to the product lookup.
     */
    public void pay(String productId){
        if(!IFUtil.checkNetworkAvailable(this.context)){
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IFPayManager.this.context, "网络不可用!", Toast.LENGTH_LONG).show();
                }
            });
        }
        // For an unknown product the method returns before the channel is called and before any
        // processPayResult call, so the listener receives no result.
        IFIapInfo iapInfo = getIapInfo(productId);
        if(iapInfo == null){
            Log.e(TAG, "pay: can not find product info,please check your productId! productId = " + productId);
            return;
        }
        // Stored before the channel call so that onPaymentOwned, which reads this field, sees the
        // product being bought.
        this.processingIapInfo = iapInfo;
        IFChannelPayManager.getInstance().pay(iapInfo);
    }

    /**
     * Verifies one order with the order endpoint, whose URL is Domain (TestDomain in debug mode),
     * then the channel name, then /order. Result 0 reports code 10 and, when used is 0, marks the
     * order used. Result 1 or a failed request reports 11. Result 2 may schedule one retry after
     * 3000 ms. Any other result is ignored.
     */
    private void queryOrderGarlaVel(final String orderId, final String productId){
        String sendUrl = context.getResources().getString(R.string.Domain) + IFChannelPayManager.getInstance().getChannelNameString()
                + "/order";
        if(this.debugMode){
            sendUrl = context.getResources().getString(R.string.TestDomain) +  IFChannelPayManager.getInstance().getChannelNameString()
                    + "/order";
        }
        String deviceId = IFChannelPayManager.getInstance().getDeviceID();
        HashMap<String, String> postArgs = new HashMap<>();
        postArgs.put("requestId", orderId);
        postArgs.put("deviceId", deviceId);
        // The uid is sent only when it is non-empty; the call to length() requires getUserID to
        // return a non-null value.
        String uid = IFChannelPayManager.getInstance().getUserID();
        if(uid.length() > 0){
            postArgs.put("uid", uid);
        }
        IFNetworkUtil.sendPostRequest(sendUrl, postArgs, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject jsonObject) {
                // fastjson's getIntValue gives 0 for a missing field, so a response without result
                // or used is handled like result 0 with used 0.
                int result = jsonObject.getIntValue("result");
                int used = jsonObject.getIntValue("used");
                switch (result)
                {
                    case 0: //订单查询 成功
                    {
                        Log.d(IFPayManager.TAG, "onRequestSuccess Query Success  验证成功");
                        processPayResult(10,  productId);
                        // Only orders whose used flag is 0 are posted to orderuse; other values
                        // report success without a post.
                        if(used==0){
                            orderUse(orderId);
                        }
                    }
                    break;
                    case 1: //订单查询失败
                    {
                        Log.d(IFPayManager.TAG, "onRequestSuccess Query Failed  验证失败");
                        processPayResult(11, productId);
                    }
                    break;
                    case 2: //订单查询 验证过程错误
                    {
                        Log.d(IFPayManager.TAG, "onRequestSuccess Query Failed  验证失败 3s 后再次查询");
                        if(bShouldReQueryOrder){
                            delayQueryOrderHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 3s 后再次查询
                                    queryOrderGarlaVel(orderId, productId);
                                }
                            }, 3000);
                            // Cleared right after scheduling, so another result 2 from the retried
                            // query does not schedule a further retry.
                            bShouldReQueryOrder = false;
                        }

                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMessage) {
                Log.d(IFPayManager.TAG, "onRequestFailure: " + errorMessage);
                processPayResult(11, productId);
            }
        });
    }

    /**
     * Marks an order as consumed. The id goes into IFUsedOrderManager first and is removed only
     * when the orderuse post succeeds, so after a failed post the id stays recorded.
     * checkOrderGarlaVel depends on this record to skip the success report for ids already
     * present.
     */
    private void orderUse(final String orderId){
        IFUsedOrderManager.getInstance().addOrder(orderId);
        String sendUrl = context.getResources().getString(R.string.Domain) + IFChannelPayManager.getInstance().getChannelNameString()
                + "/orderuse";
        if(this.debugMode){
            sendUrl = context.getResources().getString(R.string.TestDomain) +  IFChannelPayManager.getInstance().getChannelNameString()
                    + "/orderuse";
        }
        String deviceId = IFChannelPayManager.getInstance().getDeviceID();
        HashMap<String, String> postArgs = new HashMap<>();
        postArgs.put("requestId", orderId);
        postArgs.put("deviceId", deviceId);
        String uid = IFChannelPayManager.getInstance().getUserID();
        if(uid.length() > 0){
            postArgs.put("uid", uid);
        }
        IFNetworkUtil.sendPostRequest(sendUrl, postArgs, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject jsonObject) {
                    IFUsedOrderManager.getInstance().removeOrder(orderId);
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMessage) {
                Log.d(IFPayManager.TAG, "onRequestFailure: " + errorMessage);
            }
        });
    }


    /**
     * Runs both recovery paths, first the server's order list and then the channel's own order
     * query; each path reports its results through its own callbacks.
     */
    public void checkPay(){
        checkOrderGarlaVel();
        checkOrderChannel();
    }

    public void checkOrderChannel(){
        IFChannelPayManager.getInstance().queryOrder();
    }

    /**
     * Fetches this device's orders from the ordercl endpoint. For each entry, code 10 and a toast
     * are reported only if its rid is not already in IFUsedOrderManager, but orderUse runs for
     * every entry. Example: with rid A already recorded and rid B new, one success is reported,
     * for B's pid, and orderuse is posted for both A and B.
     */
    private void checkOrderGarlaVel(){
        String sendUrl = context.getResources().getString(R.string.Domain) + IFChannelPayManager.getInstance().getChannelNameString()
                + "/ordercl";
        if(this.debugMode){
            sendUrl = context.getResources().getString(R.string.TestDomain) +  IFChannelPayManager.getInstance().getChannelNameString()
                    + "/ordercl";
        }

        String deviceId = IFChannelPayManager.getInstance().getDeviceID();
        HashMap<String, String> postArgs = new HashMap<>();
        postArgs.put("deviceId", deviceId);
        // Only this endpoint is sent applicationID; the order and orderuse requests send requestId
        // instead.
        postArgs.put("applicationID",IFChannelPayManager.getInstance().getChannelAppID());
        String uid = IFChannelPayManager.getInstance().getUserID();
        if(uid.length() > 0){
            postArgs.put("uid", uid);
        }
        IFNetworkUtil.sendPostRequest(sendUrl, postArgs, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if(jsonArray == null){
                    return;
                }

                // The instanceof test skips entries that are not objects, nulls included.
                for(Object o:jsonArray) {
                    if (o instanceof JSONObject) {
                        JSONObject orderObj = (JSONObject)o;
                        if (orderObj == null) {
                            continue;
                        }
                        String orderId = orderObj.getString("rid");
                        String productId = orderObj.getString("pid");
                        if(!IFUsedOrderManager.getInstance().containsOrderId(orderId)){
                            processPayResult(10, productId);
                            Toast.makeText(IFPayManager.this.context, "恢复购买成功!", Toast.LENGTH_LONG).show();
                        }
                        orderUse(orderId);
                    }
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMessage) {
                Log.d(IFPayManager.TAG, "onRequestFailure: " + errorMessage);
            }
        });
    }

    /**
     * Adds a spinner overlay to the activity's content view, turning 0 to 360 degrees about its
     * own centre every 1200 ms, linearly and without end. Each call inflates and adds a new
     * overlay and overwrites indicatorView, so removeIndicatorView can remove only the latest one.
     */
    public void showIndicatorView(){
        if(androidRootView == null){
            androidRootView = context.findViewById(android.R.id.content);
        }

        indicatorView = LayoutInflater.from(context).inflate(R.layout.activity_indicator, null);
        androidRootView.addView(indicatorView);

        View progressView = indicatorView.findViewById(R.id.progressBar);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        progressView.setAnimation(rotateAnimation);
    }

    /**
     * Runs on the UI thread and does nothing when no overlay is showing. It clears the animation
     * before detaching the view, then nulls the field, so a second call does nothing.
     */
    public void removeIndicatorView(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(indicatorView!=null){
                    View progressView = indicatorView.findViewById(R.id.progressBar);
                    progressView.clearAnimation();
                    androidRootView.removeView(indicatorView);
                    indicatorView = null;
                }
            }
        });
    }

    /**
     * The channel created an order, so it is recorded as pending with its creation time; success
     * or failure removes the record later.
     */
    @Override
    public void onPayRequestGenerateSuccess(String orderId, String productId){
        IFProcessingOrderManager.getInstance().addOrder(orderId, productId);
    }

    /**
     * No pending record was added when generation failed, so only failure code 11 is reported and
     * the in-progress product is cleared.
     */
    @Override
    public void onPayRequestGenerateFailure(String orderId, String productId){
        processPayResult(11, productId);
        this.processingIapInfo = null;
    }

    /**
     * Steps run in this order: report 10, post the order as used, then remove it from the pending
     * record.
     */
    @Override
    public void onPaymentSuccess(String orderId, String productId){
        processPayResult(10, productId);
        orderUse(orderId);
        IFProcessingOrderManager.getInstance().removeOrder(orderId);
        this.processingIapInfo = null;
    }

    /**
     * With a product in progress, a managed product reports 12; any other product reports 11 and
     * runs checkPay to recover orders from the server and from the channel. With no product in
     * progress nothing is reported.
     */
    @Override
    public void onPaymentOwned() {
        if(this.processingIapInfo != null){
            if(this.processingIapInfo.Ismanaged()){
                processPayResult(12, this.processingIapInfo.getProductID());
            }else{
                processPayResult(11, this.processingIapInfo.getProductID());
                checkPay();
            }
        }
        this.processingIapInfo = null;
    }

    /**
     * Reports 11 and drops the pending record; orderUse is not called for a failed payment.
     */
    @Override
    public void onPaymentFailure(String orderId, String productId, String message){
        processPayResult(11,productId);
        IFProcessingOrderManager.getInstance().removeOrder(orderId);
        this.processingIapInfo = null;
    }

    /**
     * Real-name results go only to the Java listener; there is no native callback for them.
     */
    @Override
    public void onGetRealNameInfoSucceed(boolean realNameAuthEnable, int realNameStatus) {
        if(this.nativeListener != null) {
            this.nativeListener.onGetRealNameInfoSucceed(realNameAuthEnable, realNameStatus);
        }
    }

    @Override
    public void onGetRealNameInfoFailed() {
        if(this.nativeListener != null) {
            this.nativeListener.onGetRealNameInfoFailed();
        }
    }

    /**
     * Redeems a code at RedemptionDomain (TestDomain in debug mode) plus /paycode/use. A missing
     * or empty data array counts as a failure with code 9000; otherwise the array is passed on as
     * a JSON string. A failed request passes its own error code on.
     */
    public void useRedemptionCode(final String redemptionCode){
        String sendUrl = context.getResources().getString(R.string.RedemptionDomain)
                 + "/paycode/use";
        if(this.debugMode){
            sendUrl = context.getResources().getString(R.string.TestDomain)
                     + "/paycode/use";
        }

        String deviceId = IFChannelPayManager.getInstance().getDeviceID();
        HashMap<String, String> postArgs = new HashMap<>();
        postArgs.put("deviceId", deviceId);
        postArgs.put("apppackage",context.getPackageName());
        postArgs.put("payCode", redemptionCode);
        IFNetworkUtil.sendPostRequest(sendUrl, postArgs, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if(jsonArray == null || jsonArray.size() < 1){
                    processRedemptionFailed(redemptionCode, 9000);
                }else{
                    processRedemptionSuccess(redemptionCode, jsonArray.toJSONString());
                }
            }

            @Override
            public void onRequestFailure(int errorCode, String errorMessage) {
                Log.d(IFPayManager.TAG, "onRequestFailure: " + errorMessage);
                processRedemptionFailed(redemptionCode,errorCode);
            }
        });
    }

    /**
     * Every purchase result in this class passes through here: 10 after success or verification,
     * 11 after failure, and 12 for an owned managed product. It logs first, then notifies the Java
     * listener if there is one, then the native side on the Cocos platform.
     */
    public void processPayResult(int resultCode, String productID){
        Log.e(TAG, "processPayResult:code:" + resultCode + "msg:" + productID);
        if(this.nativeListener != null){
            this.nativeListener.onPayResult(resultCode, productID);
        }
        if (IFPlatform.IsCocosPlatform()){
            nativeOnPayResult(resultCode, productID);
        }
    }

    public void processRedemptionSuccess(String payCode, String payContent){
        Log.e(TAG, "processRedemptionResult:" + payContent);
        if(this.nativeListener != null){
            this.nativeListener.onRedemptionSuccess(payCode, payContent);
        }
        if (IFPlatform.IsCocosPlatform()){
            nativeOnRedemptionSuccess(payCode, payContent);
        }
    }

    public void processRedemptionFailed(String payCode, int channelCode){
        Log.e(TAG, "processRedemptionResult:errorCode " + channelCode);
        if(this.nativeListener != null){
            this.nativeListener.onRedemptionFailed(payCode, channelCode);
        }
        if (IFPlatform.IsCocosPlatform()){
            nativeOnRedemptionFailed(payCode, channelCode);
        }
    }

    /**
     * Declared native, so calling any of these before the implementing library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native void nativeOnRedemptionFailed(String payCode, int channelCode);
    public native void nativeOnRedemptionSuccess(String payCode, String payContent);
    public native void nativeInit();
    public native void nativeOnPayResult(int resultCode,String msg);
}
