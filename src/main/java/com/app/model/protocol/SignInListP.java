package com.app.model.protocol;

import com.app.model.protocol.bean.SignIn;

import java.util.List;

/**
 * The sign-in week and whether the user has signed in today.
 */
public class SignInListP extends BaseProtocol {
    private List<SignIn> days;
    private boolean today_signed;

    public List<SignIn> getDays() {
        return days;
    }

    public void setDays(List<SignIn> days) {
        this.days = days;
    }

    public boolean isToday_signed() {
        return today_signed;
    }

    public void setToday_signed(boolean today_signed) {
        this.today_signed = today_signed;
    }
}
