package com.bravatro.view;

import com.app.iview.BaseView;
import com.app.model.protocol.PaymentsP;

/**
 * Implemented by pages that display the fetched payment options.
 */
public interface PaymentView extends BaseView {
    void showPayments(PaymentsP paymentsP);
}
