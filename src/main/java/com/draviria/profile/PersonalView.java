package com.draviria.profile;

import com.app.iview.IView;
import com.app.model.protocol.bean.User;

/**
 *
 * 类介绍：我的界面
 * 
 */
public interface PersonalView extends IView{
	/**
	 * 显示用户数据
	 */
	void renderUser(User user);
}
