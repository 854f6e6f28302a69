package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * The answer to ending a guard: confirm 1 asks the user to confirm, with the question in error_reason.
 */
public class GuardRemove extends BaseProtocol {
    private int confirm;

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }
}
