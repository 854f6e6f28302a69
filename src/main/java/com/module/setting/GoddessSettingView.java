/*
 * Callbacks through which the goddess settings presenter pushes its results back to the screen.
 */
package com.module.setting;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.iview.IView;

import java.util.List;

public interface GoddessSettingView extends IView {

    /**
     * 免打扰变更完成
     *
     * @param status 1为打开,0为关闭, 2 为请求失败
     */
    void onDisturbChanged(int status);

    /**
     * 用户信息返回
     *
     * @param user
     */
    void onUserLoaded(User user);

    void showPriceOptions(List<UserOptionP.Price> prices);

    /**
     * Called with the save response whether or not the save succeeded.
     */
    void onPriceUpdated(User user);
}
