package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RecommendHot extends BaseProtocol {
    private boolean show_dialog;

    /** The hot recommendation was refused with a dialog that says why. */
    public boolean isShowDialog() {
        return show_dialog;
    }

    public boolean isShow_dialog() {
        return show_dialog;
    }

    public void setShow_dialog(boolean show_dialog) {
        this.show_dialog = show_dialog;
    }
}
