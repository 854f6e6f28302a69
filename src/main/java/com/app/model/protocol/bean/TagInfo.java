package com.app.model.protocol.bean;

/** A tag picture beside the nickname, an SVGA animation or a plain image; a room's tag has an icon and a link. */
public class TagInfo {
    private boolean svga;
    private String tag_url;
    private String icon;
    private String click_url;

    public boolean isSvga() {
        return svga;
    }

    public void setSvga(boolean svga) {
        this.svga = svga;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
