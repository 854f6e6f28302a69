/*
 * Two switches from the client config reply; each reads false when the reply leaves it out, since
 * a boolean field defaults to false.
 */
package com.app.model.protocol;

public class ClientConfigP extends BaseProtocol {
    private boolean is_support_live;
    private boolean is_support_tv;

    public boolean isIs_support_live() {
        return is_support_live;
    }

    public void setIs_support_live(boolean is_support_live) {
        this.is_support_live = is_support_live;
    }

    public boolean isIs_support_tv() {
        return is_support_tv;
    }

    public void setIs_support_tv(boolean is_support_tv) {
        this.is_support_tv = is_support_tv;
    }
}
