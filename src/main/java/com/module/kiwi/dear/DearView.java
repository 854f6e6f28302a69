/*
 * Callbacks DearPresenter uses to refresh the list and open chats.
 */
package com.module.kiwi.dear;

import com.app.iview.IView;
import com.app.model.protocol.bean.User;

public interface DearView extends IView {
    void updateListState(boolean isEmpty);
    void onUserChatClicked(User user);
}
