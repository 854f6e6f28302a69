package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;

import java.util.List;

/**
 * The ability buttons a profile offers the user.
 */
public class AbilitiesP extends BaseProtocol {
    private List<DialogButton> dialog;

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogButton> dialog) {
        this.dialog = dialog;
    }
}
