/*
 * Runs login and purchase through the MiCommplatform game SDK and reports the results to an
 * IFPaymentHandler. initManager creates the single instance and starts a login at once;
 * finishLoginProcess stores the account that pay depends on. A purchase first asks the game server
 * for an order id and user info (requestNetworkSign), then builds a MiBuyInfo from them
 * (createPayRequest). It then opens SDK payment, and onPayResult maps the payment result code to
 * handler callbacks. Orders left pending are resolved by queryOrder, using ids cached in
 * IFProcessingOrderManager.
 */
package com.garlavel.pay;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.config.model.IFIapInfo;
import com.garlavel.dialog.IFExitListener;
import com.garlavel.network.IFNetworkUtil;
import com.garlavel.pay.handler.IFPaymentHandler;
import com.garlavel.pay.handler.IFRequestHandler;
import com.garlavel.pay.handler.INetSignHandler;
import com.garlavel.pay.handler.IPayRequestGenerateHandler;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import java.util.HashMap;

public class IFChannelPayManager implements OnLoginProcessListener {

    private final static String TAG = "ChannelPayManager.class";
    public static final String APP_ID_KEY="xiaomi_app_id";

    private String userOpenID = "";
    private IFPaymentHandler paymentHandler = null;
    private Activity context;
    /**
     * Static, so it outlives any one manager instance. Only a successful login sets it, and
     * nothing here clears it.
     */
    private static MiAccountInfo accountInfo;
    private static final String AccountVerifyURL = "https://mis.migc.xiaomi.com/api/biz/service/loginvalidate";
    private static final String KEY_SIGN_AppID = "applicationID";
    private static final String KEY_SIGN_ProductName = "productName";
    private static final String KEY_SIGN_ProductID = "productId";
    private static final String KEY_SIGN_Amount = "amount";


    protected boolean debugMode = false;
    protected static IFChannelPayManager instance;
    /**
     * Returns null until initManager has run, so callers must check the result.
     */
    public static synchronized IFChannelPayManager getInstance() {
        if (instance == null) {
            Log.e(TAG, "getInstance: failed , you must call this method after initSdk");
            return null;
        }
        return instance;
    }

    /**
     * Only the first call has any effect; later calls with another Activity, debug flag or handler
     * are ignored. The fields are assigned before initChannelSDK so that the login callback can
     * use them.
     */
    public static synchronized void initManager(Activity context, boolean bDebug, IFPaymentHandler paymentHandler) {
        if (instance == null) {
            IFChannelPayManager manager = new IFChannelPayManager();
            instance = manager;
            manager.context = context;
            manager.debugMode = bDebug;
            manager.paymentHandler = paymentHandler;
            manager.initChannelSDK();
            Log.i("IFPayManager Log", "initSdk--->");
        }
    }

    private void initChannelSDK() {
        loginAccount();
    }

    /**
     * Login is asynchronous; its result arrives in finishLoginProcess on this object, which was
     * passed as the listener.
     */
    public void loginAccount(){
        MiCommplatform.getInstance().miLogin(context, this);
    }


    public void setDebugMode(boolean bDebug) {
        this.debugMode = bDebug;
    }

    public String getChannelNameString() {
        return "xiaomi";
    }

    /**
     * Static, so it can run before initManager has created an instance.
     */
    public static void agreedPrivacyPolicy(Activity context) {
        MiCommplatform.getInstance().onUserAgreed(context);
    }

    public String getChannelAppID() {
        return IFUtil.getMetaData(context,APP_ID_KEY);
    }

    /**
     * Prefixes the channel name to the uid: uid "123" gives "xiaomi_123". Before login, getUserID
     * returns "", so this returns "" as well.
     */
    public String getDeviceID() {
        if (getUserID().length() > 0)
            return getChannelNameString() + "_" + getUserID();
        return "";
    }

    public String getUserID() {
        if (accountInfo != null)
            return accountInfo.getUid();
        return "";
    }

    public void queryUserRealNameState(){

    }

    public void doRealNameAction(){

    }

    /**
     * The listener fires only when the SDK reports 10001; any other code is only logged.
     */
    public void exitGame(final IFExitListener listener){
        MiCommplatform.getInstance().miAppExit(context, new OnExitListner() {
            @Override
            public void onExit(int i) {
                Log.e("onExit errorCode------>", "" + i);
                if (10001==i){
                    if (listener != null) listener.onExit();
                }
            }
        });
    }

    /**
     * With no account yet, this starts a fresh login and fails the purchase at once with an empty
     * order id. The caller has to retry once login has finished.
     */
    public void pay(final IFIapInfo iapInfo) {
        if(accountInfo == null) {
            loginAccount();
            if (paymentHandler != null)
                paymentHandler.onPaymentFailure("", iapInfo.getProductID(), "用户登录后才能购买!");
            return;
        }

        // The handler hears onPayRequestGenerateSuccess right after miUniPay is invoked. The
        // payment outcome is reported separately through finishPayProcess and onPayResult.
        createPayRequest(iapInfo, new IPayRequestGenerateHandler() {
            @Override
            public void onGenerateSuccess(final MiBuyInfo miBuy) {
                MiCommplatform.getInstance().miUniPay(context, miBuy, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int i) {
                        onPayResult(i,miBuy.getCpOrderId(),iapInfo.getProductID());
                    }
                });

                if (paymentHandler != null)
                    paymentHandler.onPayRequestGenerateSuccess(miBuy.getCpOrderId(), iapInfo.getProductID());
            }

            @Override
            public void onGenerateFailure(String msg) {
                if (paymentHandler != null)
                    paymentHandler.onPayRequestGenerateFailure("", iapInfo.getProductID());
            }
        });
    }

    /**
     * The server reply is expected to carry "order" and "cpUserInfo". The product price goes
     * through an int cast, so any fractional part is dropped before it becomes the SDK amount.
     */
    public void createPayRequest(final IFIapInfo iapInfo, final IPayRequestGenerateHandler handler) {
        getChannelAppID();
        requestNetworkSign(iapInfo, new INetSignHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                String order = json.getString("order");
                String cpUserInfo = json.getString("cpUserInfo");
                int price = (int) iapInfo.getProductPrice();

                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(order);
                miBuyInfo.setAmount(price);
                miBuyInfo.setPurchaseName(iapInfo.getProductName());
                miBuyInfo.setCpUserInfo(cpUserInfo);

                if (handler != null) handler.onGenerateSuccess(miBuyInfo);
            }

            @Override
            public void onFailure(String msg) {
                if (handler != null) handler.onGenerateFailure(msg);
            }
        });
    }

    /**
     * debugMode switches only the base domain resource; the "xiaomi/paysign" path and the POST
     * fields stay the same. The device id and uid come from the stored account, so both are empty
     * before login.
     */
    private void requestNetworkSign(IFIapInfo iapInfo, final INetSignHandler handler) {
        String domain = context.getResources().getString(R.string.Domain) + "xiaomi/paysign";
        if (debugMode) {
            domain = context.getResources().getString(R.string.TestDomain) + "xiaomi/paysign";
        }
        String appID = getChannelAppID();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_SIGN_AppID, appID);
        params.put(KEY_SIGN_ProductName, iapInfo.getProductName());
        params.put(KEY_SIGN_ProductID, iapInfo.getProductID());
        params.put("deviceId", getDeviceID());
        params.put("uid", getUserID());

        IFNetworkUtil.sendPostRequest(domain, params, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                if (handler != null) handler.onSuccess(data);

            }

            @Override
            public void onRequestFailure(int code, String message) {
                if (handler != null) handler.onFailure(message);
            }
        });
    }

    /**
     * For each cached order id, TRADE_SUCCESS reports success with the product id cached for that
     * order and leaves the entry in place. Any other status removes the order from the cache. A
     * query error keeps the order, so the next queryOrder asks again.
     */
    public void queryOrder() {
        Log.e(TAG, "queryOrder: 开始查询xiaomi渠道掉单！！！！");
        for (final String orderId : IFProcessingOrderManager.getInstance().getCachedOrderId()) {
            MiCommplatform.getInstance().queryOrderStatus(orderId, new QueryOrderCallback() {
                @Override
                public void queryResult(String orderStatus) {
                    if (orderStatus.equals("TRADE_SUCCESS")) {
                        String productID = IFProcessingOrderManager.getInstance().getProductIdByOrderId(orderId);
                        if (paymentHandler != null) paymentHandler.onPaymentSuccess(orderId, productID);
                    } else {
                        IFProcessingOrderManager.getInstance().removeOrder(orderId);
                    }
                }

                @Override
                public void onError(int i) {
                    Log.e(TAG, "onError:查询订单状态失败，下次重新查询");
                }
            });
        }
    }

    /**
     * Requires accountInfo to be set, since its uid is read directly. The outcome of comparing the
     * returned "openid" with openId is only logged.
     */
    private void verifyAccountInfo(final String openId, String signature) {

        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("appId", getChannelAppID());
        bodyParams.put("uid", accountInfo.getUid());
        bodyParams.put("signature", "");

        IFNetworkUtil.sendPostRequest(AccountVerifyURL, bodyParams, new IFRequestHandler() {
            @Override
            public void onRequestSuccess(JSONObject data) {
                String remoteOpenId = data.getString("openid");
                if (openId.equals(remoteOpenId)) {
                    Log.i(TAG, "verifyAccountInfo: 登录信息验证成功!");
                } else Log.i(TAG, "verifyAccountInfo: 登录信息无效！");
            }

            @Override
            public void onRequestFailure(int code, String message) {

            }
        });
    }

    /**
     * Only code 0 stores the account. -18006 and every other code just log, leaving any earlier
     * accountInfo in place.
     */
    @Override
    public void finishLoginProcess(int i, MiAccountInfo miAccountInfo) {
        if (i == 0) {
            accountInfo = miAccountInfo;
        } else if (-18006 == i) {
            Log.w(TAG, "finishLoginProcess: 用户已登录!");
        } else {
            Log.w(TAG, "finishLoginProcess: 登录失败!");
        }
    }

    /**
     * 0 reports success. -18003 and -18004 report failure, with the messages for failed and
     * cancelled payment respectively. -18006 triggers queryOrder over all cached orders rather
     * than this one alone. Any other code reaches no handler at all.
     */
    public void onPayResult(int result,String orderID,String productID) {
        switch (result) {
            case 0:
                // 支付成功
                Log.i(TAG, "onVivoPayResult: 支付成功" + orderID);
                if (paymentHandler != null) {
                    paymentHandler.onPaymentSuccess(orderID, productID);
                }
                break;
            case -18003:
                // 支付失败
                Log.e(TAG, "onVivoPayResult: 支付失败");
                if (paymentHandler != null) {
                    paymentHandler.onPaymentFailure(orderID, productID, "支付失败");
                }
                break;
            case -18004:
                // 取消支付
                Log.e(TAG, "onVivoPayResult: 取消支付");
                if (paymentHandler != null) {
                    paymentHandler.onPaymentFailure(orderID, productID, "取消支付");
                }
                break;
            case -18006:
                Log.e(TAG, "onVivoPayResult: 操作中需要查询订单");
                queryOrder();
                break;
        }
    }

}
