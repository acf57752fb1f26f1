/*
 * Each format carries a stable integer used between managers and a name sent to Unity; note that
 * REWARDED goes out as "video", not "rewarded".
 */
package com.garlavel.ads.util;

/**
 * Ad formats, with the value passed between the managers and the name Unity reads.
 */
public enum AdsType {
    BANNER(0, "banner"),
    INTERSTITIAL(1, "interstitial"),
    REWARDED(2, "video"),
    SPLASH(3, "splash"),
    NATIVE(4, "native");

    /**
     * The integer that crosses listener and manager methods; values are unique, so the lookup
     * below finds at most one match.
     */
    private final int value;
    private final String typeName;

    AdsType(int value, String typeName) {
        this.value = value;
        this.typeName = typeName;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return typeName;
    }

    /**
     * Returns null for an unknown value.
     */
    public static AdsType getTypeByValue(int value) {
        // Linear scan over the five constants; e.g. 3 returns SPLASH, while 7 matches nothing and
        // returns null.
        for (AdsType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
