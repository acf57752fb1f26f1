/*
 * Runs the purchase, restore, redemption code and exit flows of a started game against PayServer
 * and the MiCommplatform payment flag. A purchase or restore counts as done once the server
 * records exactly one used order for the device and IFUsedOrderManager no longer holds that id.
 * The tests then read what Unity was sent through unityMessages and which processing orders
 * remain. Redemption results come back as typed JSON messages, and the exit dialog decides whether
 * the game finishes.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.garlavel.libmediation.AdsManager;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.pay.IFChannelPayManager;
import com.garlavel.pay.IFProcessingOrderManager;
import com.garlavel.pay.IFUsedOrderManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PurchaseTest extends AppTestBase {

    private static String deviceId() {
        // The server files orders under this device id; the tests read it after
        // startGameWithBilling has set up billing.
        return IFChannelPayManager.getInstance().getDeviceID();
    }

    /** Waits until the server holds one used order of the device and the app has its answer. */
    private void waitForOrderUsed() {
        waitFor(() -> {
            // Used order ids are read from the server; the app no longer holding that id in its
            // used-order list is taken as the sign that it has handled the answer.
            List<String> used = payServer.usedOrderIds(deviceId());
            return used.size() == 1 && !IFUsedOrderManager.getInstance().containsOrderId(used.get(0));
        });
    }

    private static String purchased(String productId) {
        // Builds the expected HandleIABPositive payload: the product id as msg and an empty
        // freeRestore.
        return "{\"type\":\"message\",\"msg\":\"" + productId + "\",\"freeRestore\":\"\"}";
    }

    private static String cdKeyFailed(String key, int code) {
        // Builds the expected HandleCDKeyFailed payload; the error code is a JSON number, so it is
        // not quoted.
        return "{\"type\":\"json\",\"data\":{\"cdkey\":\"" + key + "\",\"errorCode\":" + code + "}}";
    }

    @Test
    public void paidPurchaseIsPositiveAndItsOrderUsed() {
        startGameWithBilling();
        // From here on the test payment reports paid, so the purchase below succeeds.
        MiCommplatform.setTestPaymentPaid(true);
        InAppBillingManager.instance().purchaseInApp("com.cooking.gems_pack");
        waitForOrderUsed();
        assertEquals(purchased("com.cooking.gems_pack"), unityMessages("HandleIABPositive").get(0));
        // Once the order is used, the processing order is removed and the cache is empty.
        assertTrue(IFProcessingOrderManager.getInstance().getCachedOrderId().isEmpty());
    }

    @Test
    public void unpaidPurchaseIsNegativeAndAnUnknownProductSendsNothing() {
        startGameWithBilling();
        // The unknown product sends no message at all, so the single negative message comes from
        // the unpaid coins purchase.
        InAppBillingManager.instance().purchaseInApp("com.cooking.no_such_product");
        InAppBillingManager.instance().purchaseInApp("com.cooking.coins_small");
        waitFor(() -> !unityMessages("HandleIABNegative").isEmpty());
        assertEquals(1, unityMessages("HandleIABNegative").size());
        assertTrue(unityMessages("HandleIABPositive").isEmpty());
        assertTrue(IFProcessingOrderManager.getInstance().getCachedOrderId().isEmpty());
    }

    @Test
    public void paidNoAdsStoresTheFlagAndStopsInterstitials() {
        UnityPlayerActivity game = startGameWithBilling();
        MiCommplatform.setTestPaymentPaid(true);
        InAppBillingManager.instance().purchaseInApp("com.cooking.noads");
        waitForOrderUsed();
        // The no-ads flag is stored in the game activity's own preferences under noads.
        assertTrue(game.getPreferences(Activity.MODE_PRIVATE).getBoolean("noads", false));

        // With noads stored, showInterstitial shows no dialog at all during this test.
        AdsManager.instance().showInterstitial("level_end");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void restoreGivesBackPaidUnusedOrders() {
        startGameWithBilling();
        // The paid, unused order is written on the server directly, with no purchase flow; restore
        // must find it, send the positive message and show the success toast.
        payServer.recordPaidOrder(deviceId(), "com.cooking.gems_pack");
        InAppBillingManager.instance().restorePurchase();
        waitForOrderUsed();
        assertEquals(purchased("com.cooking.gems_pack"), unityMessages("HandleIABPositive").get(0));
        assertEquals("恢复购买成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreSkipsAnOrderUsedInAnEarlierLaunchAndDropsUnpaidProcessingOrders() throws Exception {
        startGameWithBilling();
        String order = payServer.recordPaidOrder(deviceId(), "com.cooking.gems_pack");
        // The order is marked used before resetApp, and restore after the restart must not send it
        // to Unity again.
        IFUsedOrderManager.getInstance().addOrder(order);

        resetApp();
        startGameWithBilling();
        // This processing order was never paid on the server, so restore removes it.
        IFProcessingOrderManager.getInstance().addOrder("order-pending", "com.cooking.coins_small");
        InAppBillingManager.instance().restorePurchase();
        waitForOrderUsed();
        assertTrue(unityMessages("HandleIABPositive").isEmpty());
        assertFalse(IFProcessingOrderManager.getInstance().containsOrderId("order-pending"));
    }

    @Test
    public void knownRedemptionCodeGivesItsItems() {
        startGameWithBilling();
        GarlaVelSDK.instance().verifyCDKey("WELCOME2026");
        waitFor(() -> !unityMessages("HandleCDKEYSuccess").isEmpty());
        assertEquals("{\"type\":\"json\",\"data\":{\"cdkey\":\"WELCOME2026\",\"type\":[\"coins_500\",\"gems_20\"]}}",
                unityMessages("HandleCDKEYSuccess").get(0));
    }

    @Test
    public void emptyUnknownAndOfflineRedemptionCodesFail() {
        UnityPlayerActivity game = startGameWithBilling();
        GarlaVelSDK.instance().verifyCDKey("");
        GarlaVelSDK.instance().verifyCDKey("NO-SUCH-CODE");
        // Both failures arrive asynchronously, and the empty code and the unknown code both give
        // error 9000.
        waitFor(() -> unityMessages("HandleCDKeyFailed").size() == 2);
        assertEquals(cdKeyFailed("", 9000), unityMessages("HandleCDKeyFailed").get(0));
        assertEquals(cdKeyFailed("NO-SUCH-CODE", 9000), unityMessages("HandleCDKeyFailed").get(1));

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both mobile and wifi network info makes the device look offline; the failure
        // with code 6001 then arrives without any wait, so it is checked directly.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        GarlaVelSDK.instance().verifyCDKey("WELCOME2026");
        assertEquals(cdKeyFailed("WELCOME2026", 6001), unityMessages("HandleCDKeyFailed").get(2));
    }

    @Test
    public void backAsksToExitAndConfirmFinishes() {
        UnityPlayerActivity game = startGameWithBilling();
        // Back shows an exit dialog instead of finishing; only its positive button finishes the
        // activity.
        game.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancelOnExitKeepsTheGame() {
        UnityPlayerActivity game = startGameWithBilling();
        // showExit opens the same exit dialog; its negative button leaves the game running.
        GarlaVelSDK.instance().showExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
    }
}
