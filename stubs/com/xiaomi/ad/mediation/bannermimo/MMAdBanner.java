package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

import java.util.Collections;
import java.util.List;

/** Part of the ad SDK stand-in (see StandInAd): loads banners. */
public class MMAdBanner {
    private final String adId;

    public MMAdBanner(Activity activity, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    /**
     * Succeeds for any non-empty id, whereas a real network load can still fail, for example when
     * no ad is available.
     */
    public void load(final MMAdConfig config, final BannerAdListener listener) {
        StandInAd.post(() -> {
            if (StandInAd.hasAdId(adId)) {
                listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config)));
            } else {
                listener.onBannerAdLoadError(new MMAdError(StandInAd.ERROR_NO_AD_ID));
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> list);

        void onBannerAdLoadError(MMAdError error);
    }
}
