package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the phone maker's game-centre SDK (sign-in and billing), which can't be had here.
 * No account service or payment is reached: login gives this device's local player, pay answers
 * unpaid (only a test's own call to setTestPaymentPaid makes it answer paid), order status
 * answers paid only for orders it was paid for, and exit asks with a plain dialog.
 */
public class MiCommplatform {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_INITIALIZED = -1;
    public static final int CODE_PAY_FAILED = -18003;
    public static final int CODE_EXIT_CONFIRM = 10001;
    public static final int CODE_EXIT_CANCEL = 10002;
    public static final String ORDER_PAID = "TRADE_SUCCESS";
    public static final String ORDER_NOT_PAID = "NOT_PAID";

    private static final String TAG = "MiCommplatform";
    private static final String ACCOUNT_PREFERENCES = "mi_stand_in_account";
    private static MiCommplatform instance;
    /**
     * Not part of the SDK; because it is static, it outlives Init and stays set until a test
     * resets it.
     */
    private static boolean testPaymentPaid = false;

    private MiAppInfo appInfo;
    private boolean userAgreed = false;
    private final Set<String> paidOrders = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        instance = new MiCommplatform();
        instance.appInfo = appInfo;
        final boolean configured = appInfo.getAppId() != null && appInfo.getAppKey() != null;
        Log.i(TAG, "Init appId=" + appInfo.getAppId());
        instance.mainHandler.post(() -> listener.finishInitProcess(Collections.<String>emptyList(), configured ? CODE_SUCCESS : CODE_NOT_INITIALIZED));
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /**
     * A test's own switch: makes the next payments answer paid.
     */
    public static void setTestPaymentPaid(boolean paid) {
        testPaymentPaid = paid;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    /**
     * Signs in this device's player, whose id is made once and kept across launches. Needs Init
     * and the user's agreement to the privacy policy.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        if (appInfo == null || !userAgreed) {
            mainHandler.post(() -> listener.finishLoginProcess(CODE_NOT_INITIALIZED, null));
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences(ACCOUNT_PREFERENCES, Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("uid", uid).apply();
        }
        final MiAccountInfo accountInfo = new MiAccountInfo(uid);
        mainHandler.post(() -> listener.finishLoginProcess(CODE_SUCCESS, accountInfo));
    }

    /**
     * Shows no payment screen, unlike the SDK, where the player pays through one; here the answer
     * comes only from the test switch.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final boolean paid = testPaymentPaid;
        if (paid) {
            paidOrders.add(buyInfo.getCpOrderId());
        }
        Log.i(TAG, "miUniPay order=" + buyInfo.getCpOrderId() + " paid=" + paid);
        mainHandler.post(() -> listener.finishPayProcess(paid ? CODE_SUCCESS : CODE_PAY_FAILED));
    }

    public void queryOrderStatus(String orderId, final QueryOrderCallback callback) {
        final String status = paidOrders.contains(orderId) ? ORDER_PAID : ORDER_NOT_PAID;
        mainHandler.post(() -> callback.queryResult(status));
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> listener.onExit(CODE_EXIT_CONFIRM))
                .setNegativeButton("取消", (dialog, which) -> listener.onExit(CODE_EXIT_CANCEL))
                .show();
    }
}
