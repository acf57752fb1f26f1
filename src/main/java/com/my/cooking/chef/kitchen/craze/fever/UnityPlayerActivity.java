/*
 * Extends the Unity player activity so that a mediation SDK gets the activity's lifecycle events.
 * Each lifecycle override runs the superclass handler first, then the matching SDKLauncher call,
 * so the SDK follows the same create-to-destroy order as Unity. The back button is routed to an
 * SDK exit prompt, and Unity can set a game object name on Android2Unity.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import android.content.Intent;
import android.os.Bundle;

import com.garlavel.libmediation.SDKLauncher;
import com.garlavel.libmediation.bridge.Android2Unity;

public class UnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity {
    private final String TAG = UnityPlayerActivity.class.getSimpleName();

    private final String AssertPackName = "game_assert";

    private StringBuffer stringBuffer;

    private long totalBytes;

    private long downloadedBytes;
    //是否展示wifi确认
    private boolean waitForWifiConfirmationShown = false;
    private boolean isDownloading = false;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // SDKLauncher gets this activity here; the later lifecycle calls pass no activity.
        SDKLauncher.onCreate(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        SDKLauncher.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKLauncher.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKLauncher.onStart();
        // Calls the focus handler with true on each start, without waiting for the system's own
        // focus event.
        onWindowFocusChanged(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKLauncher.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKLauncher.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKLauncher.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass handler is not called, so the default back behaviour does not run;
        // SDKLauncher.showExit handles it on the UI thread.
        runOnUiThread(() -> {
            SDKLauncher.showExit();
        });
    }

    public void SetU3DGameObjectName(String name){
        Android2Unity.instance().setmU3DObjectName(name);

    }
}
