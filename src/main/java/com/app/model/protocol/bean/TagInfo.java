package com.app.model.protocol.bean;

/** A tag picture beside the nickname, an SVGA animation or a plain image. */
public class TagInfo {
    private boolean svga;
    private String tag_url;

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
}
