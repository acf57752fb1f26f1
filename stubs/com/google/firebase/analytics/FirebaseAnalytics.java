package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics: nothing is sent anywhere. Each event is logged and kept as
 * (name, parameters).
 */
public class FirebaseAnalytics {
    /**
     * Not in Firebase's API; nothing here clears it.
     */
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
        events.add(new AbstractMap.SimpleEntry<>(name, params));
    }
}
