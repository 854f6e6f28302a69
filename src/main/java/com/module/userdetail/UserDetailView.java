/*
 * Screen contract that the user detail presenter calls back into: profile and remark display,
 * follow state, audio like count, empty feed state, default greet, call abilities, ring
 * confirmation and hiding the detail for gift links.
 */
package com.module.userdetail;

import com.app.iview.IView;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.User;

/**
 * 个人主页（线上用户）
 */
public interface UserDetailView extends IView {

    /**
     * 显示用户数据
     */
    void showUser(User user);

    /**
     * 显示语音点赞数
     */
    void showAudioLikeNum(String likeNum);

    /**
     * 设置关注状态
     */
    void updateFollowState(User user);

    void showEmpty(boolean visible);

    void showDefaultGreet(String greet);

    /**
     * 设置拨打按钮状态
     */
    void showAbilities(AbilitiesP abilitiesP);

    void hideDetail();

    void showRemark(User user);

    void showRingSent();
}
