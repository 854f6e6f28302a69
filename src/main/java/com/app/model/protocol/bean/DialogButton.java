package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * An ability button of a profile (text chat, voice or video call): its type, title, price and the tip it shows when locked.
 */
public class DialogButton extends BaseProtocol {
    private String type;
    private String title;
    private String price_text;
    private boolean is_lock;
    private TipPopup tip_popup;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }
}
