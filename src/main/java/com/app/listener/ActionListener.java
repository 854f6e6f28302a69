/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.app.listener;

public interface ActionListener {
}
