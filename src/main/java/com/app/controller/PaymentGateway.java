/*
 * An empty interface: it declares no methods for implementers to provide.
 */
package com.app.controller;

public interface PaymentGateway {
}
