/*
 * Asks the payment controller for the "diamond" product list with the progress shown, and on a
 * successful reply builds one row per product. A row's tap starts a "diamond" payment for that
 * product id and toasts the reply's error_reason, or an empty text when no data comes back.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.AppControllers;
import com.app.dialog.BaseDialog;
import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.Payment;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;
import com.bravatro.view.PaymentView;

/**
 * The diamond recharge: the products the server offers, one row each; a tap pays for it and
 * shows what the payment service answered.
 */
public class RechargeDialog extends BaseDialog implements PaymentView {
    private final LinearLayout list;

    public RechargeDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_recharge);
        list = findViewById(R.id.ll_payments);
    }

    public void setRecharge(Recharge recharge) {
        showProgress();
        AppControllers.getPaymentController().requestPaymentList("diamond", new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP reply) {
                // Progress ends before the success check, so a failed or null reply still clears
                // it and shows no rows.
                requestDataFinish();
                if (reply != null && reply.isSuccess()) {
                    showPayments(reply);
                }
            }
        });
    }

    @Override
    public void showPayments(PaymentsP paymentsP) {
        // Rows are appended to the list; nothing removes earlier ones, so each call adds the full
        // list again.
        for (final Payment payment : paymentsP.getPayments()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_recharge, list, false);
            row.setText(payment.getName());
            row.setOnClickListener(v -> AppControllers.getPaymentController().payWithProgress("diamond", payment.getId(),
                    (value, data) -> showToast(data == null ? "" : data.getString("error_reason")), new CustomerProgress()));
            list.addView(row);
        }
    }
}
