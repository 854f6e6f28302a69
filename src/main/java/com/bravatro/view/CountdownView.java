package com.bravatro.view;

import com.app.iview.IView;

/**
 * Callbacks for sending a verification code and the countdown that follows.
 */
public interface CountdownView extends IView {

    /**
     * 验证码发送成功
     *
     * @param code
     * @param keyBoardType
     */
    void onVerifyCodeSent(String code, int keyBoardType);

    /**
     * 倒计时结束
     */
    void onCountdownFinished();
}
