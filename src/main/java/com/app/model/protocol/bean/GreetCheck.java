package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Whether the user may greet someone, and the greeting the server suggests.
 */
public class GreetCheck extends BaseProtocol {
    private String default_greet;

    public String getDefault_greet() {
        return default_greet;
    }

    public void setDefault_greet(String default_greet) {
        this.default_greet = default_greet;
    }
}
