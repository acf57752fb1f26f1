/*
 * Shared state for full-screen formats: the host activity, kept as passed to the constructor, plus
 * loading and showing flags that subclasses keep current.
 */
package com.garlavel.ads.view;

import android.app.Activity;

/**
 * A full-screen ad format shown over the given activity.
 */
public abstract class IFFullScreenAds extends IFAdsBase {
    protected Activity activity;
    /**
     * Both flags start false, and nothing in this class changes them.
     */
    protected boolean isAdsLoading = false;
    protected boolean isFullscreenAdsShowing = false;

    public IFFullScreenAds(Activity activity) {
        this.activity = activity;
    }

    public abstract boolean show();

    public abstract void onDestroy();

    public abstract void setAutoShow(boolean isAutoShow);

    public abstract boolean isAutoShow();
}
