/*
 * Screen callbacks for the user card; onActionDone and onUserChanged default to no-ops.
 */
package com.live.kiwi.profile;

import com.app.iview.IView;
import com.app.model.protocol.bean.User;

public interface UserView extends IView {

    void showUser(User user);

    void showFollowState(boolean isFollowing);

    default void onActionDone() {
    }

    default void onUserChanged(User user) {
    }
}
