/*
 * Shared Robolectric harness for the app tests. Before each test it nulls the SDK's static
 * singletons, clears the Unity message queue, the Unity and analytics records and the test payment
 * flag, and then starts PayServer on the port of the Domain string resource. Helpers play the real
 * start order: launchGame goes from SplashActivity through the splash countdown into
 * UnityPlayerActivity, and startGameWithBilling adds the object name and billing setup and waits
 * for a user id. waitFor, unityMessages, findByText and content let subclasses poll for
 * asynchronous answers and read what Unity and the views received.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavel.ads.IFAdsManager;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFUserDefault;
import com.garlavel.libmediation.AdsManager;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.libmediation.SDKLauncher;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.pay.IFChannelPayManager;
import com.garlavel.pay.IFPayManager;
import com.garlavel.pay.IFProcessingOrderManager;
import com.garlavel.pay.IFUsedOrderManager;
import com.garlavel.privacy.IFPrivacyManager;
import com.garlavel.xiaomi.ads.IFBannerAds;
import com.garlavel.xiaomi.ads.IFInterstitialAds;
import com.garlavel.xiaomi.ads.IFInterstitialRewardAds;
import com.garlavel.xiaomi.ads.IFMiAdsManager;
import com.garlavel.xiaomi.ads.IFRewardedAds;
import com.garlavel.xiaomi.ads.IFSplashAds;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

/**
 * Runs each test on a freshly started app: the singletons that outlive a test in this JVM are
 * dropped, and the pay server stand-in is running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The Unity object name the helpers give the game; every flushed message in the assertions is
     * addressed to it.
     */
    protected static final String GAME_OBJECT = "GameManager";
    /**
     * Started again in every resetApp, including the resetApp calls tests make mid-test; tests
     * seed orders and read them back through it.
     */
    protected PayServer payServer;
    /**
     * Set by launchGame so tests can drive the game activity's lifecycle; it stays null until a
     * test launches or builds the game.
     */
    protected ActivityController<UnityPlayerActivity> gameController;

    @Before
    public void resetApp() throws Exception {
        // Nulling these static fields makes the next instance or getInstance call build fresh
        // objects, so no state carries over between tests in the same JVM. The names must match
        // the declared fields exactly, or getDeclaredField throws and every test fails in setup.
        dropStatic(IFAdsManager.class, "instance");
        dropStatic(IFMiAdsManager.class, "instance");
        dropStatic(IFBannerAds.class, "mInstance");
        dropStatic(IFInterstitialAds.class, "instance");
        dropStatic(IFInterstitialRewardAds.class, "instance");
        dropStatic(IFRewardedAds.class, "mInstance");
        dropStatic(IFSplashAds.class, "mInstance");
        dropStatic(IFPayManager.class, "instance");
        dropStatic(IFChannelPayManager.class, "instance");
        dropStatic(IFChannelPayManager.class, "accountInfo");
        dropStatic(IFProcessingOrderManager.class, "instance");
        dropStatic(IFUsedOrderManager.class, "instance");
        dropStatic(IFPrivacyManager.class, "instance");
        dropStatic(IFUserDefault.class, "instance");
        dropStatic(IFConfigManager.class, "instance");
        dropStatic(IFAdsConfigManager.class, "instance");
        dropStatic(AdsManager.class, "mSingleInstance");
        dropStatic(InAppBillingManager.class, "mSingleInstance");
        dropStatic(GarlaVelSDK.class, "mSingleInstance");
        dropStatic(SDKLauncher.class, "mActivity");
        // The launcher's resume flag goes back to 0 together with its stored activity.
        SDKLauncher.mResumeFLag = 0;
        // The Android2Unity singleton itself is kept; its object name is emptied and its pending
        // queue cleared, so messages queue again until a test names the object.
        Field objectName = Android2Unity.class.getDeclaredField("mU3DObjectName");
        objectName.setAccessible(true);
        objectName.set(Android2Unity.instance(), "");
        Field queue = Android2Unity.class.getDeclaredField("mA2UMSG");
        queue.setAccessible(true);
        ((List<?>) queue.get(Android2Unity.instance())).clear();
        UnityPlayer.sentMessages.clear();
        MobclickAgent.events.clear();
        // Payments start unpaid; tests that need a paid purchase switch the flag on.
        MiCommplatform.setTestPaymentPaid(false);
        // Only the port of the Domain URL is used, so the server listens on the port the app's pay
        // requests are addressed to.
        String domain = RuntimeEnvironment.getApplication().getString(com.garlavel.pay.R.string.Domain);
        payServer = PayServer.start(URI.create(domain).getPort());
    }

    /**
     * Passing null as the receiver to Field.set works only because the field is static.
     */
    private static void dropStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Android starts the launcher; its splash ad runs out and the game activity opens. The game
     * takes its first half second to start, past the first resume's delayed interstitial.
     */
    protected UnityPlayerActivity launchGame() {
        // setup runs create, start and resume; idle then runs the tasks those posted before the
        // countdown is advanced.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Moving the main looper clock forward by the splash countdown lets the splash finish and
        // start the game activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MMAdSplash.COUNTDOWN_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent must name UnityPlayerActivity; the game is then built from that same
        // intent.
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        gameController = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return gameController.get();
    }

    /**
     * The game's start: it names its object and sets up billing and ads.
     */
    protected UnityPlayerActivity startGameWithBilling() {
        UnityPlayerActivity game = launchGame();
        game.SetU3DGameObjectName(GAME_OBJECT);
        InAppBillingManager.instance().unitySetupBilling(game, "");
        // The billing answer comes from another thread, so the helper polls until the channel pay
        // manager holds a non-empty user id; the idle afterwards runs whatever that answer posted
        // to the main thread.
        waitFor(() -> IFChannelPayManager.getInstance().getUserID().length() > 0);
        idle();
        return game;
    }

    protected static void idle() {
        // Runs every main looper task that is due now without moving the clock, so delayed posts
        // stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, giving worker threads time to answer.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time. The looper is idled before each check so
        // that callbacks posted by worker threads can run.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // This check runs only after the condition has failed, so a condition that holds on
            // the last try still passes.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The messages Unity received for the method, in order.
     */
    protected static List<String> unityMessages(String method) {
        // Each sentMessages entry is object, method, payload. Only the payloads of the given
        // method are kept, whatever the object name; for example, after one paid purchase,
        // unityMessages("HandleIABPositive") holds that single payload string.
        List<String> messages = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            if (message[1].equals(method)) {
                messages.add(message[2]);
            }
        }
        return messages;
    }

    protected static View findByText(View root, String text) {
        // Search is depth-first: a view is checked before its children and the first match in
        // child order wins, with null when nothing matches. contentEquals compares characters, so
        // styled text still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View content(Activity activity) {
        // android.R.id.content is the frame that holds the views the activity set as its content.
        return activity.findViewById(android.R.id.content);
    }
}
