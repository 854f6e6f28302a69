package com.app.model.protocol.bean;

/**
 * How the server wants a recharge shown: a web dialog, the diamond dialog or a web page.
 */
public class Recharge {
    private String recharge_type;
    private String recharge_url;

    public String getRecharge_type() {
        return recharge_type;
    }

    public void setRecharge_type(String recharge_type) {
        this.recharge_type = recharge_type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public boolean isRechargeNormalWeb() {
        return "normal_web".equals(recharge_type);
    }

    public boolean isRechargeAndroidDiamond() {
        return "android_diamond".equals(recharge_type);
    }

    public boolean isRechargeWeb() {
        return "web".equals(recharge_type);
    }
}
