package com.app.callback;

/**
 * Told how a page's work ended; onFailure returns true when it handled the failure itself.
 */
public interface PageListener {
    void onSuccess(Object data);

    boolean onFailure(Object data);
}
