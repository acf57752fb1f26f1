package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.widget.Button;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInAd;

/** Part of the ad SDK stand-in (see StandInAd): one banner, shown in the given container. */
public class MMBannerAd {
    private final MMAdConfig config;
    private View adView;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        destroy();
        Button close = StandInAd.closeButton(config.activity, StandInAd.CLOSE, () -> {
            destroy();
            listener.onAdDismissed();
        });
        adView = StandInAd.adView(config.activity, "Banner ad", listener::onAdClicked, close);
        config.container.addView(adView);
        StandInAd.post(listener::onAdShow);
    }

    public void destroy() {
        if (adView != null) {
            config.container.removeView(adView);
            adView = null;
        }
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
