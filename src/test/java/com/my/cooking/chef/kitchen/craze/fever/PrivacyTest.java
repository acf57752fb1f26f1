/*
 * Drives the login privacy consent dialog of IFPrivacyManager on a launched game. The dialog is
 * shown with a callback that counts acceptances in a field, and the tests press its controls and
 * read the shadow dialogs, toasts and shared preferences. Acceptance needs the checkbox ticked and
 * is stored, so after resetApp the dialog is skipped and the callback runs at once. The four link
 * views and the four detail methods each open a closable web page dialog while the consent dialog
 * stays up.
 */
package com.my.cooking.chef.kitchen.craze.fever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlavel.privacy.IFPrivacyManager;
import com.garlavel.privacy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrivacyTest extends AppTestBase {
    /**
     * Counts runs of the acceptance callback; JUnit creates a new test instance per test, so each
     * test starts at 0.
     */
    private int acceptances = 0;

    private Dialog showConsent(UnityPlayerActivity game) {
        // showLoginPrivacyDialog returns true when it shows the dialog, which is then the latest
        // shadow dialog.
        assertTrue(IFPrivacyManager.getInstance(game, true).showLoginPrivacyDialog(() -> acceptances++));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tickAndConfirmAcceptsAndLaterCallsSkipTheDialog() throws Exception {
        UnityPlayerActivity game = launchGame();
        Dialog consent = showConsent(game);
        TextView content = consent.findViewById(R.id.garlavel_privacy_policy_content);
        assertEquals(game.getString(R.string.garlavel_privacy_policy_content), content.getText().toString());

        ((CheckBox) consent.findViewById(R.id.garlavel_privacy_policy_checkbox)).setChecked(true);
        // With the box ticked, confirm runs the callback once and dismisses the dialog.
        consent.findViewById(R.id.garlavel_privacy_policy_confirm).performClick();
        assertEquals(1, acceptances);
        assertFalse(consent.isShowing());

        // resetApp drops the privacy singleton but not shared preferences, so the stored
        // acceptance remains. The call returns false, shows no dialog and still runs the callback,
        // raising the count to 2.
        resetApp();
        assertFalse(IFPrivacyManager.getInstance(game, true).showLoginPrivacyDialog(() -> acceptances++));
        assertEquals(2, acceptances);
    }

    @Test
    public void confirmWithoutTheTickOnlyToasts() {
        UnityPlayerActivity game = launchGame();
        Dialog consent = showConsent(game);
        consent.findViewById(R.id.garlavel_privacy_policy_confirm).performClick();
        assertEquals("需要勾选才能进入游戏哦!", ShadowToast.getTextOfLatestToast());
        // Without the tick, the dialog stays up, the callback never runs and no acceptance is
        // stored.
        assertTrue(consent.isShowing());
        assertEquals(0, acceptances);
        assertFalse(game.getSharedPreferences("PrivacyDialogKey", Context.MODE_PRIVATE).getBoolean("AcceptPrivacyKey", false));
    }

    @Test
    public void eachLinkAndDetailCallOpensItsPage() {
        UnityPlayerActivity game = launchGame();
        Dialog consent = showConsent(game);
        IFPrivacyManager privacy = IFPrivacyManager.getInstance(game, true);
        // The first four openers use the dialog's link views and the last four use the manager's
        // methods. Both groups must load the same four pages in the same order.
        Runnable[] opens = {
                () -> consent.findViewById(R.id.garlavel_privacy_policy).performClick(),
                () -> consent.findViewById(R.id.garlavel_privacy_policy_protocol).performClick(),
                () -> consent.findViewById(R.id.garlavel_child_privacy_policy).performClick(),
                () -> consent.findViewById(R.id.garlavel_child_privacy_policy_protocol).performClick(),
                privacy::showPrivacyDetail,
                privacy::showUserProtocolDetail,
                privacy::showKidsPrivacyDetail,
                privacy::showKidsUserProtocolDetail,
        };
        List<String> pages = new ArrayList<>();
        for (Runnable open : opens) {
            open.run();
            Dialog detail = ShadowDialog.getLatestDialog();
            WebView web = detail.findViewById(R.id.garlavel_privacy_policy_detail_web);
            pages.add(shadowOf(web).getLastLoadedUrl());
            // Closing a detail dialog dismisses only that dialog; the consent dialog is checked as
            // still showing after all eight.
            detail.findViewById(R.id.garlavel_privacy_policy_detail_close).performClick();
            assertFalse(detail.isShowing());
        }
        List<String> expected = Arrays.asList("https://www.example.com/privacy.html", "https://www.example.com/user-protocol.html",
                "https://www.example.com/kids-privacy.html", "https://www.example.com/kids-user-protocol.html");
        assertEquals(expected, pages.subList(0, 4));
        assertEquals(expected, pages.subList(4, 8));
        assertTrue(consent.isShowing());
    }
}
