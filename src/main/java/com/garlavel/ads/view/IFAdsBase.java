/*
 * preload starts a load; isAdsLoading and isPreloaded let callers tell a load in flight from one
 * that has finished.
 */
package com.garlavel.ads.view;

/**
 * An ad format that loads ahead of showing.
 */
public abstract class IFAdsBase {
    public abstract void preload();

    public abstract boolean isPreloaded();

    public abstract boolean isAdsLoading();
}
