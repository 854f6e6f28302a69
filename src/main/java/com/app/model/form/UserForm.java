package com.app.model.form;

/**
 * Which user (or dynamic) a page opens for, what it should do there (action) and where it was
 * opened from.
 */
public class UserForm extends Form {
    public int userid;
    public String action;
    public String from;
    public String dynamicId;
    public boolean showComment;

    public UserForm() {
    }

    public UserForm(int userid, String action, String from) {
        this.userid = userid;
        this.action = action;
        this.from = from;
    }

    public UserForm(String dynamicId, boolean showComment) {
        this.dynamicId = dynamicId;
        this.showComment = showComment;
    }

    /** A chat opened to look without being seen. */
    public boolean isSecretlySee() {
        return "secretly_see".equals(action);
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
