/*
 * Loads the current user for the profile screen and keeps the last successful result for the view
 * and menu adapters. loadUser sends the request through the settings controller; on success the
 * user is stored and then rendered, on failure its error reason is toasted, and requestDataFinish
 * runs after every response the callback receives. The menu accessors read lists from the stored
 * user with empty or null fallbacks, while getUser2 and isAuthStyle fall back to the runtime user
 * until a load succeeds.
 */
package com.draviria.profile;

import com.app.controller.AppControllers;
import com.app.controller.PaymentController;
import com.app.controller.UserController;
import com.app.iview.IView;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class PersonalPresenter extends BasePresenter {
	private PersonalView view;
	private UserController dataController;
	private PaymentController controller;
	private User user;
	public PersonalPresenter(PersonalView view) {
		this.view = view;
		dataController = AppControllers.getSettingsController();
		controller = AppControllers.getPaymentController();

	}

    /**loadData*/
	public void loadUser() {
		dataController.requestUserInfo(new RequestDataCallback<User>() {
			@Override
			public void dataCallback(User data) {
				handleUser(data);
			}
			public void handleUser(User user){
				// Only data accepted by checkCallbackData is examined further; the view is told
				// the request finished either way.
				if (checkCallbackData(user, false)) {
					if (user.isSuccess()) {
						// Stored before rendering so adapters bound during renderUser read the new
						// menus.
						PersonalPresenter.this.user = user;
						view.renderUser(user);
					} else {
						view.showToast(user.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	/** 获取用户信息 */
	public User getUser2() {
		if(null == user){
			// Until a load succeeds, the user held in runtime data is returned instead.
			return  BaseRuntimeData.getInstance().getUser();
		}
		return user;
	}

    /**菜单列表*/
    public List<AppMenu> getMenus(){
        if(user != null && user.getMenus() != null){
            return user.getMenus();
        }
        // A new empty list is returned each call when no menus exist, so callers get a count of 0.
        return new ArrayList<>();
    }
    /**获取菜单*/
    public AppMenu getMenu(int position){
        if(user != null && user.getMenus() != null){
            // Throws IndexOutOfBoundsException for a position outside the stored list.
            return user.getMenus().get(position);
        }
        return null;
    }

    /**顶部菜单列表*/
    public List<AppMenu> getTopMenus(){
        if(user != null && user.getTop_menus() != null){
            return user.getTop_menus();
        }
        return new ArrayList<>();
    }

    /**获取顶部菜单*/
    public AppMenu getTopMenu(int position){
        if(user != null && user.getTop_menus() != null){
            return user.getTop_menus().get(position);
        }
        return null;
    }

    /** Hosts (anchors) get their menu list as a grid of icons, without sub-heads. */
    public boolean isAuthStyle() {
        // Goes through getUser2, so before the first load this uses the runtime user's anchor
        // flag.
        return getUser2().isAnchor();
    }

    @Override
    public IView getIView() {
        return view;
    }
}
