package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/**
 * Part of the ad SDK stand-in (see StandInAd): the splash ad shows in the given container as soon
 * as it loads, and ends when skipped or when its countdown runs out.
 */
public class MMAdSplash {
    public static final long COUNTDOWN_MILLIS = 5000;

    private final String adId;
    private View adView;

    public MMAdSplash(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        StandInAd.post(() -> {
            if (!StandInAd.hasAdId(adId)) {
                listener.onError(new MMAdError(StandInAd.ERROR_NO_AD_ID));
                return;
            }
            Button skip = StandInAd.closeButton(config.activity, StandInAd.SKIP, () -> {
                if (remove(config)) {
                    listener.onAdSkip();
                }
            });
            adView = StandInAd.adView(config.activity, "Splash ad", listener::onAdClicked, skip);
            config.container.addView(adView);
            listener.onAdShow();
            StandInAd.postDelayed(() -> {
                if (remove(config)) {
                    listener.onAdDismissed();
                }
            }, COUNTDOWN_MILLIS);
        });
    }

    /**
     * False when the ad was already gone.
     */
    private boolean remove(MMAdConfig config) {
        if (adView == null) {
            return false;
        }
        config.container.removeView(adView);
        adView = null;
        return true;
    }

    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
