/*
 * Adds a single Payment list to BaseProtocol, null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Payment;

import java.util.List;

/**
 * The products on offer.
 */
public class PaymentsP extends BaseProtocol {
    private List<Payment> payments;

    /**
     * Returns the held list itself, so changes to it show here.
     */
    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
