package com.xiaomi.ad.mediation.interstitialad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

import java.util.Collections;
import java.util.List;

/** Part of the ad SDK stand-in (see StandInAd): loads interstitials. */
public class MMAdInterstitial {
    private final String adId;

    public MMAdInterstitial(Activity activity, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
    }

    /**
     * Succeeds for any non-empty id, whereas a real network load can still fail when no ad is
     * available.
     */
    public void load(final MMAdConfig config, final InsertAdListener listener) {
        StandInAd.post(() -> {
            if (StandInAd.hasAdId(adId)) {
                listener.onInsertAdLoaded(Collections.singletonList(new MMInterstitialAd(config)));
            } else {
                listener.onInsertAdLoadError(new MMAdError(StandInAd.ERROR_NO_AD_ID));
            }
        });
    }

    public interface InsertAdListener {
        void onInsertAdLoaded(List<MMInterstitialAd> list);

        void onInsertAdLoadError(MMAdError error);
    }
}
