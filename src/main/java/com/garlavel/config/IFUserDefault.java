/*
 * Wraps one private SharedPreferences file, opened from the application context on the first
 * getInstance; later calls reuse it, whatever context they pass. Writes use apply, so they reach
 * memory at once and disk in the background.
 */
package com.garlavel.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across launches in the app's private preferences.
 */
public class IFUserDefault {
    private static final String PREFERENCES_NAME = "IFUserDefault";
    protected static IFUserDefault instance;

    private SharedPreferences preferences;

    public static synchronized IFUserDefault getInstance(Context context) {
        if (instance == null) {
            instance = new IFUserDefault();
            // The application context is used rather than the caller's, so an activity passed in
            // is not what the preferences are opened from.
            instance.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    public boolean getBooleanForKey(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanForKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLongForKey(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLongForKey(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
