package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.garlavel.libmediation.GarlaVelSDK;
import com.garlavel.pay.IFXiaomiApplication;
import com.garlavel.xiaomi.ads.IFBannerAds;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsThroughTheLauncherIntoTheGame() throws Exception {
        assertEquals("mi_app_id_demo", IFXiaomiApplication.appInfo.getAppId());
        assertEquals("mi_app_key_demo", IFXiaomiApplication.appInfo.getAppKey());
        assertEquals(true, UMConfigure.initialized);

        UnityPlayerActivity game = launchGame();
        Field activity = GarlaVelSDK.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        assertSame(game, activity.get(GarlaVelSDK.instance()));
    }
}
