/*
 * Holds the values one intimacy badge needs as plain fields, each with a getter and setter and no
 * logic.
 */
package com.app.model.protocol.bean;

/**
 * How close the user is to a friend, as the dear-friends list shows it.
 */
public class IntimacyInfo {
    /**
     * A separate flag decides whether the icon shows; it is not derived from intimacy, so a
     * positive intimacy can still have the icon hidden.
     */
    private boolean show_intimacy_icon;
    private String intimacy_text;
    private String describe;
    private String click_url;
    private String svga_url;
    /**
     * The number and intimacy_text are set independently; nothing here formats the one into the
     * other.
     */
    private int intimacy;

    public boolean isShow_intimacy_icon() {
        return show_intimacy_icon;
    }

    public void setShow_intimacy_icon(boolean show_intimacy_icon) {
        this.show_intimacy_icon = show_intimacy_icon;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }
}
