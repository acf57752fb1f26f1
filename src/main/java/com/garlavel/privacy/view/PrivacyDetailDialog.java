/*
 * Shows one web page in a dialog: showDetail builds it with a URL, onCreate loads that URL into
 * the WebView, and the close button dismisses it while the back key is blocked.
 */
package com.garlavel.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.garlavel.privacy.R;

public class PrivacyDetailDialog extends Dialog {
    private WebView detailWebView = null;
    private Button closeButton = null;
    private String detailUrl = null;

    View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.garlavel_privacy_policy_detail_close) {
                //关闭
                dismiss();
            }
        }
    };

    public PrivacyDetailDialog(Context context, String url) {
        super(context, R.style.garlavel_privacy_dialog_style);
        detailUrl = url;
        // Installed in the constructor, so the back key is blocked from the first show.
        setCannotBackPress();
    }

    public static void showDetail(Context context, String url) {
        PrivacyDetailDialog dialog = new PrivacyDetailDialog(context, url);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garlavel_privacy_detail);

        detailWebView = findViewById(R.id.garlavel_privacy_policy_detail_web);
        closeButton = findViewById(R.id.garlavel_privacy_policy_detail_close);
        closeButton.setOnClickListener(btnListener);

        // The page loads only when show first creates the dialog, not at construction.
        detailWebView.loadUrl(detailUrl);
    }

    public void setCannotBackPress() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back-key release keeps Dialog from cancelling on it; the press
                // itself is passed on.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
    }
}
