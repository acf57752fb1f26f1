/*
 * Base for launcher activities that host a splash ad: onCreate makes a bare FrameLayout the whole
 * content, and getmSplashContainer hands it to the ad code.
 */
package com.garlavel.ads.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A splash screen whose whole content is the container the splash ad shows in.
 */
public abstract class IFSplashActivityBase extends Activity {
    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The container is null until this runs, so subclasses must call super.onCreate before
        // touching it; SplashActivity does so first.
        super.onCreate(savedInstanceState);
        mSplashContainer = new FrameLayout(this);
        setContentView(mSplashContainer);
    }

    public ViewGroup getmSplashContainer() {
        return mSplashContainer;
    }
}
