/*
 * Application subclass that installs MultiDex first, starts SDKLauncher, then initializes the
 * Xiaomi game SDK with an app id and key read from manifest meta-data under xiaomi_app_id and
 * xiaomi_app_key.
 */
package com.garlavel.pay;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.garlavel.libmediation.SDKLauncher;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class IFXiaomiApplication extends Application {

    /**
     * Static, so other code can reach the same MiAppInfo that was passed to MiCommplatform.Init.
     */
    public static MiAppInfo appInfo;

    private static final String APP_ID_KEY = "xiaomi_app_id";
    private static final String APP_KEY_KEY = "xiaomi_app_key";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that secondary dex files can be loaded before onCreate
        // runs any SDK code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKLauncher.onApplicationCreate(this);

        // get app id and key from AndroidManifest
        String appId = IFUtil.getMetaData(this, APP_ID_KEY);
        String appKey = IFUtil.getMetaData(this, APP_KEY_KEY);
        appInfo = new MiAppInfo();

        appInfo.setAppId(appId);

        appInfo.setAppKey(appKey);


        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> notConfigLoadedChannelList, int returnCode) {
                // The init callback only logs; returnCode and the channel list are not checked.
                Log.i("IFXiaomiApplication", "Init success");
            }

            @Override
            public void onMiSplashEnd() {
                // callback after splash view closed
            }
        });
    }
}
