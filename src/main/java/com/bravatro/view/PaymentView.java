/*
 * View contract that receives a loaded payments payload to display.
 */
package com.bravatro.view;

import com.app.iview.IView;
import com.app.model.protocol.PaymentsP;

public interface PaymentView extends IView {
    void showPayments(PaymentsP paymentsP);
}
