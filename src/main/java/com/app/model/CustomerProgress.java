package com.app.model;

/**
 * Progress of a payment that PaymentController.payWithProgress follows.
 */
public class CustomerProgress {
}
