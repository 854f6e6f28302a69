package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A day of the sign-in week: its reward in gold and whether the user signed in on it; also the answer to signing in.
 */
public class SignIn extends BaseProtocol {
    private int day;
    private int reward;
    private boolean signed;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}
