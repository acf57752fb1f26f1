/*
 * Policy page kinds; each name must match a key under privacy_urls in the settings.
 */
package com.garlavel.privacy;

public enum URLType {
    PRIVACY,
    USERPROTOCOL,
    KIDS_PRIVACY,
    KIDS_USERPROTOCOL
}
