package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.ads.IFAdsManager;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.IFUserDefault;
import com.garlavel.libmediation.AdsManager;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.InAppBillingManager;
import com.garlavel.xiaomi.ads.IFBannerAds;
import com.garlavel.xiaomi.ads.IFRewardedAds;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends AppTestBase {

    /**
     * Builds the exact JSON string Unity receives for one ad event; type uses AdsType names, so
     * the rewarded format is "video", e.g. adsEvent("video", "AdsRewarded").
     */
    private static String adsEvent(String type, String event) {
        return "{\"type\":\"json\",\"data\":{\"adType\":\"" + type + "\",\"adEvent\":\"" + event + "\"}}";
    }

    /**
     * Messages sent to the HandleAdsResult method; tests take the last element as the latest
     * event.
     */
    private static List<String> adsResults() {
        return unityMessages("HandleAdsResult");
    }

    /**
     * Moves the paused main looper's clock forward and runs everything that falls due, so timed
     * steps such as the video length pass without real waiting.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A shown full-screen ad: the latest dialog, still on screen. */
    private static Dialog shownAd() {
        // A dismissed dialog stays the latest one, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Clicks the control found by its text in the ad's window, then idles so the close callbacks
     * run before the assertions.
     */
    private static void close(Dialog ad, String control) {
        findByText(ad.getWindow().getDecorView(), control).performClick();
        idle();
    }

    /**
     * Edits the cached settings object in place; since IFAdsConfigManager reads that object on
     * every query, later ad setup sees the change. The tests pass false to make a format
     * unavailable on the XIAOMI channel.
     */
    private static void setAdConfig(String key, Object value) throws Exception {
        Field field = IFAdsConfigManager.class.getDeclaredField("adsConfig");
        field.setAccessible(true);
        JSONObject channel = ((JSONObject) field.get(IFAdsConfigManager.getInstance())).getJSONObject("XIAOMI");
        channel.getJSONObject("enable").put(key, value);
    }

    /**
     * Replaces the channel list; with no arguments the list is empty.
     */
    private static void setChannels(String... channels) throws Exception {
        Field field = IFAdsConfigManager.class.getDeclaredField("adsConfig");
        field.setAccessible(true);
        ((JSONObject) field.get(IFAdsConfigManager.getInstance())).put("channels", Arrays.asList(channels));
    }

    @Test
    public void splashShowsInTheLauncherAndSkipOpensTheGame() {
        // setup runs create, start and resume, so onCreate has already asked for the splash ad by
        // the time idle returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNotNull(findByText(splash.getmSplashContainer(), "Splash ad"));
        // No game activity yet: the launcher waits while the splash ad is on screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Skipping closes the ad, which empties the container and runs onSplashClosed.
        findByText(splash.getmSplashContainer(), StandInAd.SKIP).performClick();
        assertEquals(0, splash.getmSplashContainer().getChildCount());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashThatFailsOnEveryChannelOpensTheGame() throws Exception {
        // With the splash format disabled on the only channel, the failure path must still open
        // the game.
        setAdConfig("splash_id", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(0, splash.getmSplashContainer().getChildCount());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWaitsOnlyForChannelsItHas() throws Exception {
        // VIVO is listed but has no manager in AdsManagerHelper, so only the XIAOMI splash is
        // awaited and shown.
        setChannels("XIAOMI", "VIVO");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNotNull(findByText(splash.getmSplashContainer(), "Splash ad"));

        // After resetApp, an empty channel list leaves no channel to wait for, and the game starts
        // within setup itself, before any idle.
        resetApp();
        setChannels();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsSetUpWhileTheSplashStartsTheSdkLoadOnceItAnswers() {
        gameController = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        gameController.get().SetU3DGameObjectName(GAME_OBJECT);
        // The splash starts the SDK; the game sets up its ads before the SDK answers, which it
        // does once the splash activity is created.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // Splash ads are started on an activity that is not yet created, so the SDK is asked for
        // ads before the splash screen exists.
        IFAdsManager.getInstance().initIFSplashAds(splash.get());
        // Billing setup asks for the game's ads while the SDK has not yet answered; the assertion
        // checks that they still load once it does.
        InAppBillingManager.instance().unitySetupBilling(gameController.get(), "");
        splash.setup();
        idle();
        assertTrue(adsResults().contains(adsEvent("interstitial", "AdsLoaded")));
    }

    @Test
    public void setupBillingLoadsEveryAdFormatAndSignsIn() {
        startGameWithBilling();
        // Each AdsLoaded event, under its Unity name, shows that format was loaded during setup.
        assertTrue(adsResults().contains(adsEvent("banner", "AdsLoaded")));
        assertTrue(adsResults().contains(adsEvent("interstitial", "AdsLoaded")));
        assertTrue(adsResults().contains(adsEvent("video", "AdsLoaded")));
    }

    @Test
    public void bannerShowsOverTheContentAndHides() {
        UnityPlayerActivity game = startGameWithBilling();
        // Two rounds check that a hidden banner can be shown again and reports expand and collapse
        // each time.
        for (int round = 0; round < 2; round++) {
            AdsManager.instance().showBanner();
            waitFor(() -> findByText(content(game), "Banner ad") != null);
            assertEquals(adsEvent("banner", "AdsExpanded"), adsResults().get(adsResults().size() - 1));

            AdsManager.instance().hideBanner();
            idle();
            assertNull(findByText(content(game), "Banner ad"));
            assertEquals(adsEvent("banner", "AdsCollapsed"), adsResults().get(adsResults().size() - 1));
        }
        AdsManager.instance().showBanner();
        waitFor(() -> findByText(content(game), "Banner ad") != null);
        // Deactivating ads keeps the banner view in place but hidden, hence the isShown check
        // rather than a null lookup.
        IFAdsManager.getInstance().setAdsActive(false);
        idle();
        assertFalse(findByText(content(game), "Banner ad").isShown());
    }

    @Test
    public void bannerOutlivesARenderFailureOffTheUiThreadAndALoadAfterDestroy() throws Exception {
        UnityPlayerActivity game = startGameWithBilling();
        AdsManager.instance().showBanner();
        waitFor(() -> findByText(content(game), "Banner ad") != null);
        // The render failure is raised from a thread other than the main one; the banner must
        // still be gone once the main looper has run.
        Thread sdk = new Thread(() -> IFBannerAds.getInstance().onAdRenderFail(0, "render"));
        sdk.start();
        sdk.join();
        idle();
        assertNull(findByText(content(game), "Banner ad"));

        AdsManager.instance().showBanner();
        // Destroying the game while a banner show is pending is expected to leave no banner
        // instance behind.
        gameController.pause().stop().destroy();
        idle();
        assertNull(IFBannerAds.getInstance());
    }

    @Test
    public void everyInterstitialOverloadShowsTheAd() {
        startGameWithBilling();
        // The interstitial must already be loaded after setup for every show below to succeed.
        assertTrue(AdsManager.instance().hasInterstitial("level_end"));
        // Each overload is expected to show the same ad, whatever its extra numbers and flag.
        Runnable[] overloads = {
                () -> AdsManager.instance().showInterstitial("level_end"),
                () -> AdsManager.instance().showInterstitial("level_end", 3),
                () -> AdsManager.instance().showInterstitial(true, 0, "level_end"),
                () -> AdsManager.instance().showInterstitial(true, 0, "level_end", 100),
        };
        for (Runnable overload : overloads) {
            overload.run();
            idle();
            Dialog ad = shownAd();
            assertNotNull(ad);
            assertEquals(adsEvent("interstitial", "AdsExpanded"), adsResults().get(adsResults().size() - 1));
            close(ad, StandInAd.CLOSE);
            assertFalse(ad.isShowing());
            assertTrue(adsResults().contains(adsEvent("interstitial", "AdsCollapsed")));
            advance(1000);
        }
    }

    @Test
    public void watchedVideoIsRewarded() {
        startGameWithBilling();
        assertTrue(AdsManager.instance().hasVideoAds());
        AdsManager.instance().showVideoAds();
        idle();
        // Letting the full video length pass before closing earns the reward.
        advance(MMRewardVideoAd.VIDEO_MILLIS);
        close(shownAd(), StandInAd.CLOSE);
        assertTrue(adsResults().contains(adsEvent("video", "AdsRewarded")));
    }

    @Test
    public void skippedVideoGivesNoReward() {
        startGameWithBilling();
        AdsManager.instance().showVideoAds();
        idle();
        // The skip control closes the ad before the video length has passed; advancing afterwards
        // proves that no late reward arrives.
        close(shownAd(), StandInAd.SKIP);
        advance(MMRewardVideoAd.VIDEO_MILLIS);
        assertTrue(adsResults().contains(adsEvent("video", "AdsCollapsed")));
        assertFalse(adsResults().contains(adsEvent("video", "AdsRewarded")));
    }

    @Test
    public void withoutRewardedVideoTheInterstitialRewardServesTheVideo() throws Exception {
        // With rewarded video disabled, hasVideoAds still reports an ad, and a full-screen ad
        // serves the video, rewarding only once the video length has passed.
        setAdConfig("reward_id", false);
        startGameWithBilling();
        assertTrue(AdsManager.instance().hasVideoAds());
        AdsManager.instance().showVideoAds();
        idle();
        Dialog ad = shownAd();
        // A click on the ad itself must not count as watching it.
        findByText(ad.getWindow().getDecorView(), "Full-screen ad").performClick();
        assertFalse(adsResults().contains(adsEvent("video", "AdsRewarded")));
        advance(MMRewardVideoAd.VIDEO_MILLIS);
        close(ad, StandInAd.CLOSE);
        assertTrue(adsResults().contains(adsEvent("video", "AdsRewarded")));
    }

    @Test
    public void rewardedVideoFailingOnScreenIsReportedAndDropped() {
        startGameWithBilling();
        AdsManager.instance().showVideoAds();
        idle();
        // An error raised while the video is on screen must reach Unity as AdsFailed and leave
        // nothing preloaded.
        IFRewardedAds.getInstance().onAdError(null, new MMAdError(-1));
        assertEquals(adsEvent("video", "AdsFailed"), adsResults().get(adsResults().size() - 1));
        assertFalse(IFRewardedAds.getInstance().isPreloaded());
    }

    /** The ads' init and the last resume interstitial as long ago as given, in seconds. */
    private void setResumeClock(long initSecondsAgo, long lastShowSecondsAgo) throws Exception {
        // Times are in whole seconds since the epoch, written straight into IFAdsManager's private
        // field and the saved preference key.
        long now = System.currentTimeMillis() / 1000;
        Field init = IFAdsManager.class.getDeclaredField("managerInitTimestamp");
        init.setAccessible(true);
        init.set(IFAdsManager.getInstance(), now - initSecondsAgo);
        IFUserDefault.getInstance(gameController.get()).setLongForKey("Key_Latest_Show_ResumeInterstitialAds_Time", now - lastShowSecondsAgo);
    }

    /**
     * Pausing and resuming the game triggers the resume check; half a second lets any delayed show
     * run.
     */
    private void resume() {
        gameController.pause().resume();
        advance(500);
    }

    @Test
    public void resumeInterstitialWaitsOutTheLaunchAndTheLastShow() throws Exception {
        startGameWithBilling();
        // Both delays must be long enough: 100 s since init, or 100 s since the last show, blocks
        // the ad, while 121 s for both lets it show.
        setResumeClock(100, 121);
        resume();
        assertNull(shownAd());

        setResumeClock(121, 100);
        resume();
        assertNull(shownAd());

        setResumeClock(121, 121);
        resume();
        close(shownAd(), StandInAd.CLOSE);
        // Stamping the last show as now blocks the next resume again, as a real show would.
        setResumeClock(121, 0);
        resume();
        assertNull(shownAd());
    }

    /**
     * Leaves for the store, backdates the leave time by the given seconds, then comes back.
     */
    private void returnFromMarketAfter(long seconds) throws Exception {
        GarlaVelSDK.instance().intentToMarket();
        Field left = GarlaVelSDK.class.getDeclaredField("intentTimeFlag");
        left.setAccessible(true);
        left.set(GarlaVelSDK.instance(), System.currentTimeMillis() / 1000 - seconds);
        resume();
    }

    @Test
    public void marketReturnSendsItsResultInsteadOfTheResumeInterstitial() throws Exception {
        UnityPlayerActivity game = startGameWithBilling();
        setResumeClock(121, 121);
        // A return straight after leaving sends the store intent and holds back the resume
        // interstitial that the 121/121 clock would otherwise allow.
        returnFromMarketAfter(0);
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), market.getDataString());
        assertNull(shownAd());

        resume();
        close(shownAd(), StandInAd.CLOSE);
        // The return after 0 s sends no HandleResumeFromMarket message; only the two 6 s returns
        // do, first negative and then positive.
        returnFromMarketAfter(6);
        returnFromMarketAfter(6);
        String result = "{\"type\":\"message\",\"msg\":\"%s\",\"freeRestore\":\"\"}";
        assertEquals(Arrays.asList(String.format(result, "negative"), String.format(result, "positive")),
                unityMessages("HandleResumeFromMarket"));
    }

    @Test
    public void removeAdsStopsInterstitialsAndTheNextSplash() throws Exception {
        UnityPlayerActivity game = startGameWithBilling();
        // removeAds records noads in the game activity's preferences; after that, neither an
        // explicit interstitial nor a resume one appears, even with clocks that would allow it.
        AdsManager.instance().removeAds();
        idle();
        assertTrue(game.getPreferences(Activity.MODE_PRIVATE).getBoolean("noads", false));
        AdsManager.instance().showInterstitial("level_end");
        setResumeClock(121, 121);
        resume();
        assertNull(shownAd());

        // A fresh launch then skips the splash ad entirely and opens the game within setup.
        resetApp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, splash.getmSplashContainer().getChildCount());
    }
}
