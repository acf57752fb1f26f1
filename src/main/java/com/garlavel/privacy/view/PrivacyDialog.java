/*
 * Consent dialog: onCreate fills the policy text, clears the agreement checkbox and wires one
 * click handler to the confirm button and four document links. Confirm calls the listener's
 * onAccept and dismisses only when the box is ticked; otherwise a centred toast is shown and the
 * dialog stays open. Each link opens its document in a PrivacyDetailDialog above this one. Back is
 * blocked, so confirming is the way out that this code provides.
 */
package com.garlavel.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavel.privacy.PrivacyURLManager;
import com.garlavel.privacy.R;
import com.garlavel.privacy.URLType;

public class PrivacyDialog extends Dialog {

    /**
     * Receives onAccept; when null, confirming with the box ticked only dismisses.
     */
    private PrivacyDialogListener listener = null;
    private CheckBox checkBox = null;
    /**
     * Kept for the toast and for the detail dialogs opened from the links.
     */
    private Context context = null;

    View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.garlavel_privacy_policy_confirm) {
                //接受
                if (checkBox.isChecked()) {
                    if (listener != null) {
                        // The listener runs before dismiss, so it is called while the dialog is
                        // still showing.
                        listener.onAccept();
                    }
                    dismiss();
                } else {
                    // Box unticked: nothing is accepted and the dialog stays open.
                    Toast toast = Toast.makeText(context, "需要勾选才能进入游戏哦!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } else if (id == R.id.garlavel_privacy_policy) {
                //隐私政策
                String url = PrivacyURLManager.getInstance().getURLByType(URLType.PRIVACY);
                // This dialog stays open underneath; closing the detail page returns to it.
                PrivacyDetailDialog.showDetail(context, url);

            }  else if (id == R.id.garlavel_privacy_policy_protocol) {
                //用户协议
                String url = PrivacyURLManager.getInstance().getURLByType(URLType.USERPROTOCOL);
                PrivacyDetailDialog.showDetail(context, url);

            } else if (id == R.id.garlavel_child_privacy_policy) {
                //儿童隐私政策
                String url = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_PRIVACY);
                PrivacyDetailDialog.showDetail(context, url);

            } else if (id == R.id.garlavel_child_privacy_policy_protocol) {
                //儿童用户协议
                String url = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_USERPROTOCOL);
                PrivacyDetailDialog.showDetail(context, url);
            }
        }
    };

    public PrivacyDialog(Context context, PrivacyDialogListener listener) {
        super(context, R.style.garlavel_privacy_dialog_style);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Same as constructing and showing, except the window animation is taken from the dialog style
     * resource.
     */
    public static void showExit(Context context, PrivacyDialogListener listener) {
        PrivacyDialog dialog = new PrivacyDialog(context, listener);
        dialog.getWindow().setWindowAnimations(R.style.garlavel_privacy_dialog_style);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garlavel_privacy_dialog);
        // Blocks back here, in onCreate, rather than in the constructor.
        setCannotBackPress();

        TextView contentText = findViewById(R.id.garlavel_privacy_policy_content);
        contentText.setText(context.getResources().getText(R.string.garlavel_privacy_policy_content));

        checkBox = findViewById(R.id.garlavel_privacy_policy_checkbox);
        // Cleared on every create, so the box must be ticked afresh whenever the dialog is built.
        checkBox.setChecked(false);

        TextView btnConfirm = findViewById(R.id.garlavel_privacy_policy_confirm);
        btnConfirm.setOnClickListener(btnListener);
        findViewById(R.id.garlavel_privacy_policy).setOnClickListener(btnListener);
        findViewById(R.id.garlavel_privacy_policy_protocol).setOnClickListener(btnListener);
        findViewById(R.id.garlavel_child_privacy_policy).setOnClickListener(btnListener);
        findViewById(R.id.garlavel_child_privacy_policy_protocol).setOnClickListener(btnListener);

    }

    public void setCannotBackPress() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming only the back-key release is enough to keep Dialog from cancelling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
    }
}
