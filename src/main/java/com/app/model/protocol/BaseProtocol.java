/*
 * Every reply class extends this envelope, so parsing a reply into any of them also fills error,
 * error_code, error_reason and error_url next to the class's own fields.
 */
package com.app.model.protocol;

/**
 * The envelope of every server reply: error 0 is success, otherwise error_reason says why.
 */
public class BaseProtocol {
    public static final int ERROR_SUCCESS = 0;

    /**
     * Starts at -1, so a reply without an error key, or an object never filled from JSON, counts
     * as failed; isSuccess is true only when error is 0.
     */
    private int error = -1;
    private int error_code;
    private String error_reason;
    private String error_url;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public boolean isSuccess() {
        return error == ERROR_SUCCESS;
    }

    /**
     * The same test as isSuccess under another name.
     */
    public boolean isErrorNone() {
        return isSuccess();
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }
}
