/*
 * View contract receiving the sign-in list to display and the result of a single sign-in.
 */
package com.bravatro.view;

import com.app.iview.IView;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

public interface SignInView extends IView {

    /**
     * 拉取签到列表
     *
     * @param p
     */
    void showSignInList(SignInListP p);

    /**
     * 签到结果
     *
     * @param data
     */
    void showSignIn(SignIn data);


}
