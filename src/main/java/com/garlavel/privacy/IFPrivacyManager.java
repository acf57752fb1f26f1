/*
 * Gates play behind a one-time privacy consent. A shared instance checks a boolean flag in private
 * SharedPreferences and, if it is unset, shows PrivacyDialog with itself as the dialog's listener.
 * On acceptance, onAccept stores the flag, tells the caller's listener and, on the Cocos platform,
 * calls the native onAcceptPrivacy; on later runs the stored flag skips the dialog and acceptance
 * is reported at once. The detail methods open the URL for each document type in
 * PrivacyDetailDialog. getInstance must be called first, because the dialogs and preferences use
 * the activity it stores.
 */
package com.garlavel.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garlavel.IFPlatform;
import com.garlavel.privacy.listener.IFPrivacyListener;
import com.garlavel.privacy.view.PrivacyDetailDialog;
import com.garlavel.privacy.view.PrivacyDialog;
import com.garlavel.privacy.view.PrivacyDialogListener;

public class IFPrivacyManager implements PrivacyDialogListener {
    public static String TAG = "IFPrivacyManager.class";

    protected static IFPrivacyManager instance;
    protected Activity context = null;
    /**
     * Name of the preferences file; AcceptPrivacyKey is the boolean in that file that records
     * consent.
     */
    protected String PrivacyDialogKey = "PrivacyDialogKey";
    protected String AcceptPrivacyKey = "AcceptPrivacyKey";
    /**
     * Set only by a call that actually shows the dialog; onAccept notifies it.
     */
    private IFPrivacyListener privacyListener = null;

    private IFPrivacyManager() {
        // On Cocos, nativeInit runs once here, before the native onAcceptPrivacy can be called on
        // this instance.
        if (IFPlatform.IsCocosPlatform()) {
            nativeInit();
        }
    }


    /**
     * get Instance of the singleton.
     *
     * @return the shared instance
     */
    public static synchronized IFPrivacyManager getInstance(Activity activity, boolean root) {
        // Only the first call creates the instance and keeps its activity; later calls return it
        // unchanged, and root is not read.
        if (null == instance) {
            instance = new IFPrivacyManager();
            instance.context = activity;
        }

        return instance;
    }


    public boolean showLoginPrivacyDialog() {
        boolean result = showLoginPrivacyDialog(null);

        // False means consent was already stored and no dialog was shown, so on Cocos the native
        // side is told here, since onAccept will not run.
        if (IFPlatform.IsCocosPlatform() && (!result)) {
            onAcceptPrivacy();
        }

        return result;
    }

    public boolean showLoginPrivacyDialog(IFPrivacyListener listener) {
        SharedPreferences sharedPreferences = getAppConfigSP(context);
        // A missing flag reads as false, so a fresh install shows the dialog.
        boolean isAgreePrivacy = sharedPreferences.getBoolean(AcceptPrivacyKey, false);

        if (isAgreePrivacy) {
            if (listener != null) {
                listener.onAcceptPrivacy();
            }
            // Returns false when nothing is shown; true means the dialog is up and acceptance will
            // arrive later through onAccept.
            return false;
        }

        privacyListener = listener;

        PrivacyDialog dialog = new PrivacyDialog(context, this);
        dialog.show();

        return true;
    }

    @Override
    public void onAccept() {
        //用户接受后保存接受状态
        SharedPreferences.Editor configEditor = getConfigEditor(context);
        configEditor.putBoolean(AcceptPrivacyKey, true);
        // apply writes to disk in the background but updates memory at once, so a later check in
        // this process already reads true.
        configEditor.apply();

        if (privacyListener != null) {
            privacyListener.onAcceptPrivacy();
        }

        if( IFPlatform.IsCocosPlatform() ) {
            onAcceptPrivacy();
        }
    }

    public void showPrivacyDetail() {
        String url = PrivacyURLManager.getInstance().getURLByType(URLType.PRIVACY);
        showPageDetail(url);
    }

    public void showUserProtocolDetail() {
        String url = PrivacyURLManager.getInstance().getURLByType(URLType.USERPROTOCOL);
        showPageDetail(url);
    }

    public void showKidsPrivacyDetail() {
        String url = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_PRIVACY);
        showPageDetail(url);
    }

    public void showKidsUserProtocolDetail() {
        String url = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_USERPROTOCOL);
        showPageDetail(url);
    }

    private void showPageDetail(String url) {
        PrivacyDetailDialog.showDetail(context, url);
    }

    private SharedPreferences.Editor getConfigEditor(Context context) {
        SharedPreferences configInfo = getAppConfigSP(context);
        return configInfo.edit();
    }

    private SharedPreferences getAppConfigSP(Context context) {
        return context.getSharedPreferences(PrivacyDialogKey, Context.MODE_PRIVATE);
    }

    public native void nativeInit();
    public native void onAcceptPrivacy();
}
