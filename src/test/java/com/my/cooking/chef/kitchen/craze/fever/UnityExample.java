/*
 * Drives one session in the order a game would: billing setup, a video ad loaded, a banner shown
 * and then hidden, one purchase and two key checks, and finally a dump of every recorded message.
 * The waits matter because answers come back later, and printing any earlier would miss them.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import com.garlavel.libmediation.AdsManager;
import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.libmediation.InAppBillingManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * The README's start command: Android launches the app under Robolectric, then this plays the
 * Unity game's part, calling the Java API as the game's scripts do, and prints every message that
 * reaches UnityPlayer.UnitySendMessage.
 */
public class UnityExample extends AppTestBase {

    @Test
    public void run() {
        UnityPlayerActivity game = launchGame();
        game.SetU3DGameObjectName(GAME_OBJECT);
        InAppBillingManager.instance().unitySetupBilling(game, "");
        // Goes on only once a video ad has loaded, so the line printed next reports it ready.
        waitFor(() -> AdsManager.instance().hasVideoAds());
        System.out.println("version " + GarlaVelSDK.instance().getVersionName() + ", app " + GarlaVelSDK.instance().getAppName()
                + ", video ready " + AdsManager.instance().hasVideoAds());

        AdsManager.instance().showBanner();
        idle();
        AdsManager.instance().hideBanner();
        InAppBillingManager.instance().purchaseInApp("com.cooking.coins_small");
        GarlaVelSDK.instance().verifyCDKey("WELCOME2026");
        GarlaVelSDK.instance().verifyCDKey("NO-SUCH-CODE");
        // Goes on only once both a HandleCDKeyFailed and a HandleIABNegative message have been
        // sent, so the dump below includes them.
        waitFor(() -> unityMessages("HandleCDKeyFailed").size() > 0 && unityMessages("HandleIABNegative").size() > 0);

        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println(message[0] + "." + message[1] + " " + message[2]);
        }
    }
}
