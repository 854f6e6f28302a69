/*
 * Holds one menu entry as plain fields with no logic: its icon, title, subheadings, warning state
 * and the url or tip it leads to.
 */
package com.app.model.protocol.bean;

import java.util.List;

/** A Me-page menu entry; an empty url shows its tip instead. */
public class AppMenu {
    private String icon_url;
    private String title;
    /**
     * Null when absent; the getter returns the list itself, not a copy.
     */
    private List<String> sub_heads;
    /**
     * An int, so it stays 0 when the field is absent.
     */
    private int warning_status;
    private String url;
    /**
     * Stored apart from url; nothing in this class chooses between the two.
     */
    private String tip;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getSub_heads() {
        return sub_heads;
    }

    public void setSub_heads(List<String> sub_heads) {
        this.sub_heads = sub_heads;
    }

    public int getWarning_status() {
        return warning_status;
    }

    public void setWarning_status(int warning_status) {
        this.warning_status = warning_status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
