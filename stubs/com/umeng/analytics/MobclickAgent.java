package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng analytics: nothing is sent anywhere. Each event is logged and kept as
 * (event id, value), the value being null, the label or the attribute map.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO,
        MANUAL
    }

    /**
     * Not in Umeng's API; nothing here clears it.
     */
    public static final List<Map.Entry<String, Object>> events = new ArrayList<>();
    /**
     * Only logs here, whereas Umeng applies the mode to page tracking.
     */
    public static void setPageCollectionMode(PageMode mode) {
        Log.i("MobclickAgent", "page collection " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId, label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        record(eventId, map);
    }

    private static void record(String eventId, Object value) {
        Log.i("MobclickAgent", eventId + " " + value);
        events.add(new AbstractMap.SimpleEntry<>(eventId, value));
    }
}
