package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.webkit.WebView;

import com.app.callback.DataCallback;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

/**
 * The recharge web page in a dialog over the current page; closing it tells the page that asked,
 * so it can read the new balance.
 */
public class WebRechargeDialog extends BaseDialog {
    private final WebView webView;
    private DataCallback callback;
    private Recharge recharge;

    public WebRechargeDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        webView = new WebView(activity);
        setContentView(webView);
        setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.weexCallback(recharge.getRecharge_url(), null);
            }
        });
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        webView.loadUrl(recharge.getRecharge_url());
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }
}
