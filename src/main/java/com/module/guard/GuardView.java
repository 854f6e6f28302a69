/*
 * Callbacks from GuardPresenter into the guard screen: list loaded, open the action menu for a
 * user, and confirm a removal.
 */
package com.module.guard;

import com.app.iview.IView;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;

public interface GuardView extends IView {

    public void onDataLoaded(boolean isEmpty);

    void showActionDialog(User user);
    void onRemoveResult(GuardRemove removeP, String type);

}
