/*
 * Networks the settings can name; IFAdsConfigManager parses names with valueOf, so settings keys
 * must match these constants exactly.
 */
package com.garlavel.ads.util;

public enum AdsChannel {
    UNkNOW,
    XIAOMI,
    TOUTIAO,
    VIVO
}
