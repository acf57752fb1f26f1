/*
 * Called when the privacy terms are accepted; there is no callback for declining.
 */
package com.garlavel.privacy.listener;

public interface IFPrivacyListener {
    void onAcceptPrivacy();
}
