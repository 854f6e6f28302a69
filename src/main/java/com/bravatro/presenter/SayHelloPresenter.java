/*
 * Sends a greeting as a text chat message from the current user to the user given to setUser,
 * which must be called first. The message is saved locally before the request goes out. When the
 * reply comes, it is marked sent (status 1, with the server's id) or failed (status -1, with the
 * server's reason shown).
 */
package com.bravatro.presenter;

import com.app.controller.AppControllers;
import com.app.iview.IView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.view.UnreadCountView;

/**
 * Greets a user: the greeting is a chat message to them, kept in the local chat and sent to the
 * server.
 */
public class SayHelloPresenter extends BasePresenter {
    private final UnreadCountView view;
    private User user;

    public SayHelloPresenter(UnreadCountView view) {
        this.view = view;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void sendGreeting(String content) {
        // user is dereferenced here, so setUser must have run before this.
        final ChatMsgDM message = ChatMsgDM.text(getCurrentUser().getId(), user.getId(), content);
        // Saving before sending keeps the greeting in the local chat even when the request fails.
        message.save();
        view.showProgress();
        AppControllers.getChatController().sendMessage(message, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat chat) {
                // The progress ends before the reply is checked, so it ends whatever the reply is.
                view.requestDataFinish();
                if (!checkCallbackData(chat, true)) {
                    return;
                }
                if (chat.isSuccess()) {
                    message.setId(chat.getId());
                    message.setStatus(1);
                    message.update(true);
                    // one greeting sent
                    view.onGreetingSent(1);
                } else {
                    message.setStatus(-1);
                    message.update(false);
                    view.showToast(chat.getError_reason());
                }
            }
        });
    }
}
