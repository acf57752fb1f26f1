/*
 * Checks the app's start-up and its outward hooks in Robolectric. The launcher leads into the game
 * activity, which the SDK singleton then holds, and destroying that activity clears the banner and
 * rewarded ad singletons. Android2Unity queues messages until the game names its Unity object,
 * then flushes them in call order and sends later ones at once, each wrapped in a typed JSON
 * envelope. Other tests drive GarlaVelSDK calls and read their effects from started intents, the
 * toast shadow, the analytics event list and the manifest values. Every test relies on AppTestBase
 * resetting shared static state first.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.PrivacyActivy;
import com.garlavel.libmediation.bridge.Android2Unity;
import com.garlavel.pay.IFXiaomiApplication;
import com.garlavel.xiaomi.ads.IFBannerAds;
import com.garlavel.xiaomi.ads.IFRewardedAds;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsThroughTheLauncherIntoTheGame() throws Exception {
        // Nothing in this test or in resetApp touches appInfo, so these values are in place as
        // soon as Robolectric has created the application.
        assertEquals("mi_app_id_demo", IFXiaomiApplication.appInfo.getAppId());
        assertEquals("mi_app_key_demo", IFXiaomiApplication.appInfo.getAppKey());

        UnityPlayerActivity game = startGameWithBilling();
        // mActivity is private, so it is read by reflection; assertSame requires this exact game
        // instance and not merely an equal one.
        Field activity = GarlaVelSDK.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        assertSame(game, activity.get(GarlaVelSDK.instance()));

        // getInstance returning null after destroy shows that destroying the game activity
        // releases both ad singletons and that these accessors do not lazily rebuild them.
        gameController.pause().stop().destroy();
        assertEquals(null, IFBannerAds.getInstance());
        assertEquals(null, IFRewardedAds.getInstance());
    }

    @Test
    public void gameActivityRestoredWithoutTheLauncherResumes() {
        // The activity is built directly, with no launcher intent or splash screen, and it must
        // survive a pause and resume without finishing itself.
        gameController = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        gameController.pause().resume();
        assertFalse(gameController.get().isFinishing());
    }

    @Test
    public void messagesBeforeTheNameAreFlushedInOrderThenSentStraight() throws Exception {
        // resetApp emptied the object name, so each call below is held in the Android2Unity queue
        // and nothing reaches UnityPlayer until the name is set.
        UnityPlayerActivity game = launchGame();
        Android2Unity.instance().callUnity3D("HandleFirst");
        Android2Unity.instance().callUnity3D("HandleSecond", "two");
        Android2Unity.instance().callUnity3D("HandleThird", new JSONObject().put("n", 3));
        Android2Unity.instance().callUnity3D("HandleIABPositive", "order1", "yes");
        Android2Unity.instance().callUnity3D("HandlePair", new JSONObject().put("a", 1), new JSONObject().put("b", 2));
        Android2Unity.instance().callUnity3D("HandleList", new JSONArray("[1,2]"));
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        // Naming the object flushes the six queued calls in the order they were made; HandleFourth
        // comes after the name is set, so it goes straight out and lands seventh.
        game.SetU3DGameObjectName(GAME_OBJECT);
        Android2Unity.instance().callUnity3D("HandleFourth");
        // The payload shape follows the arguments. No argument gives void. One string gives
        // message with msg and an empty freeRestore, and a second string fills freeRestore. One
        // JSONObject goes under data, two go under d1 and d2. A JSONArray becomes msg with no
        // freeRestore.
        String[][] expected = {
                {GAME_OBJECT, "HandleFirst", "{\"type\":\"void\"}"},
                {GAME_OBJECT, "HandleSecond", "{\"type\":\"message\",\"msg\":\"two\",\"freeRestore\":\"\"}"},
                {GAME_OBJECT, "HandleThird", "{\"type\":\"json\",\"data\":{\"n\":3}}"},
                {GAME_OBJECT, "HandleIABPositive", "{\"type\":\"message\",\"msg\":\"order1\",\"freeRestore\":\"yes\"}"},
                {GAME_OBJECT, "HandlePair", "{\"type\":\"json\",\"d1\":{\"a\":1},\"d2\":{\"b\":2}}"},
                {GAME_OBJECT, "HandleList", "{\"type\":\"message\",\"msg\":[1,2]}"},
                {GAME_OBJECT, "HandleFourth", "{\"type\":\"void\"}"},
        };
        // deepToString compares the nested arrays by content, because equals on arrays only
        // compares identity.
        assertEquals(Arrays.deepToString(expected), Arrays.deepToString(UnityPlayer.sentMessages.toArray()));
    }

    @Test
    public void eventsReachTheAnalyticsSdk() {
        // No activity is launched here; MobclickAgent.events records each call as a name and value
        // pair, in call order.
        GarlaVelSDK.instance().sendEvent("open_shop");
        // The middle argument does not appear in the recorded event; only the name and coins do.
        GarlaVelSDK.instance().sendEventWithParam("buy", "unused", "coins");
        GarlaVelSDK.instance().trackEventIF("level_fail", "3");
        GarlaVelSDK.instance().trackLevelEvent(2, 15, 3, 1);
        GarlaVelSDK.instance().trackBoostEvent(2, 15, 3, "speed");

        // trackLevelEvent(2, 15, 3, 1) is expected as restaurant 2, lv 15, star 3, start_or_end 1.
        // trackBoostEvent shares the first three keys and carries boost in place of start_or_end,
        // so its map is the level map with that one key swapped.
        Map<String, Object> level = new HashMap<>();
        level.put("restaurant", 2);
        level.put("lv", 15);
        level.put("star", 3);
        level.put("start_or_end", 1);
        Map<String, Object> boost = new HashMap<>(level);
        boost.remove("start_or_end");
        boost.put("boost", "speed");
        // sendEvent records a null value. HashMap equality ignores insertion order, so the maps
        // match whatever order the SDK puts keys in.
        assertEquals(Arrays.asList(new AbstractMap.SimpleEntry<>("open_shop", null), new AbstractMap.SimpleEntry<>("buy", "coins"),
                new AbstractMap.SimpleEntry<>("level_fail", "3"), new AbstractMap.SimpleEntry<>("Level", level),
                new AbstractMap.SimpleEntry<>("Boost", boost)), MobclickAgent.events);
    }

    @Test
    public void websiteOpensInThePageActivityAndFacebookPageIsSent() {
        UnityPlayerActivity game = launchGame();
        // Robolectric only records started intents, so the page activity is built here from the
        // recorded intent to check what it loads.
        GarlaVelSDK.instance().showWebsite("https://www.example.com/news.html");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(PrivacyActivy.class.getName(), page.getComponent().getClassName());
        PrivacyActivy pageActivity = Robolectric.buildActivity(PrivacyActivy.class, page).setup().get();
        // The page's WebView is expected as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) content(pageActivity)).getChildAt(0);
        assertEquals("https://www.example.com/news.html", shadowOf(web).getLastLoadedUrl());

        GarlaVelSDK.instance().intentToFacebookMainPage();
        // getNextStartedActivity removes each intent it returns, so this call yields the Facebook
        // view intent and not the earlier page intent.
        Intent facebook = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/YOUR_FACEBOOK_PAGE_ID", facebook.getDataString());
    }

    @Test
    public void supportMailOpensAChooserOrToastsWithoutAMailApp() {
        UnityPlayerActivity game = launchGame();
        // Nothing resolves a mailto intent yet, so sendEmail starts no activity and only shows the
        // toast.
        GarlaVelSDK.instance().sendEmail();
        assertEquals("检测到您未安装邮件App，请安装后再试！", ShadowToast.getTextOfLatestToast());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Once an activity resolves this exact SENDTO mailto intent, the second sendEmail takes
        // the chooser path.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@games.example")), mailApp);
        GarlaVelSDK.instance().sendEmail();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in the chooser under EXTRA_INTENT; its subject embeds the app
        // name and the version name 1.0.0.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@games.example", mail.getDataString());
        assertEquals("Cooking Game(xiaomi-v1.0.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void appInfoComesFromTheManifest() {
        // The getters are checked only after the game has launched.
        launchGame();
        assertEquals("1.0.0", GarlaVelSDK.instance().getVersionName());
        assertEquals("Cooking Game", GarlaVelSDK.instance().getAppName());
    }
}
