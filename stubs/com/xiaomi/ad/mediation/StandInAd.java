package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the ad SDK stand-in, which can't be had here: no ad network is reached. A load with an
 * ad id succeeds and one without fails, both answered later on the main thread as a network's
 * would be. A shown ad is a plain view: the ad itself, which reports a click, and a close control.
 */
public class StandInAd {
    public static final int ERROR_NO_AD_ID = -300;
    public static final String CLOSE = "Close";
    public static final String SKIP = "Skip";
    private static final int AD_COLOR = Color.rgb(40, 90, 160);

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static boolean hasAdId(String adId) {
        return adId != null && !adId.isEmpty();
    }

    /**
     * The ad (white text on blue, reporting a click) with the close button in its top corner.
     */
    public static FrameLayout adView(Context context, String label, final Runnable onClick, final Button close) {
        FrameLayout layout = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText(label);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(AD_COLOR);
        ad.setOnClickListener(v -> onClick.run());
        layout.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return layout;
    }

    public static Button closeButton(Context context, String text, final Runnable onClose) {
        Button close = new Button(context);
        close.setText(text);
        close.setOnClickListener(v -> onClose.run());
        return close;
    }

    /**
     * A full-screen ad over the activity; the close button dismisses it before onClose runs.
     */
    public static Button showFullScreen(Activity activity, String label, Runnable onClick, String closeText, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        Button close = closeButton(activity, closeText, () -> {
            dialog.dismiss();
            onClose.run();
        });
        dialog.setContentView(adView(activity, label, onClick, close));
        dialog.show();
        return close;
    }

    /**
     * A full-screen video that "plays" for videoMillis: closing it before then is a skip, and at
     * the end onComplete runs and the skip control becomes a close control.
     */
    public static void showVideo(Activity activity, String label, Runnable onClick, long videoMillis,
                                 final Runnable onSkipped, final Runnable onComplete, final Runnable onClose) {
        final boolean[] ended = {false};
        final boolean[] closed = {false};
        final Button close = showFullScreen(activity, label, onClick, SKIP, () -> {
            closed[0] = true;
            if (!ended[0]) {
                onSkipped.run();
            }
            onClose.run();
        });
        postDelayed(() -> {
            if (closed[0]) {
                return;
            }
            ended[0] = true;
            onComplete.run();
            close.setText(CLOSE);
        }, videoMillis);
    }
}
