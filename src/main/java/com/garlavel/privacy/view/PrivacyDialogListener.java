/*
 * Single callback for the privacy dialog's accept action; declining has no callback here.
 */
package com.garlavel.privacy.view;

public interface PrivacyDialogListener {
    void onAccept();
}
