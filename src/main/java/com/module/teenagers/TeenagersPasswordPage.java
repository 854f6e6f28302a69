package com.module.teenagers;

import com.app.model.form.Form;

/**
 * Opens the teen-mode password page in one of its modes: set a password (turning teen mode on),
 * enter it to close teen mode, or change it.
 */
public class TeenagersPasswordPage extends Form {
    public static final int SET_PWD = 0;
    public static final int CLOSE_PWD = 1;
    public static final int EDIT_PWD = 2;

    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
