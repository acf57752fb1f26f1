/*
 * Coarse failure reasons the per-format listeners report alongside the channel.
 */
package com.garlavel.ads.util;

public enum AdsErrorCode {
    SWITCH_OFF,
    UNSPECIFIED,
    SERVER_ERROR
}
