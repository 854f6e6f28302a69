package com.draviria.chat;

import android.view.View;

import com.app.iview.IView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * Callbacks from the chat presenter to the chat screen. The default methods are optional hooks
 * that an implementation may leave empty. The abstract ones must be implemented.
 */
public interface ChatView extends IView {
    /**
     * 数据刷新
     */
    void refreshData();

    /**
     * 新添加消息
     */
    void setUnreadCount(int index);

    /**
     * 刷新位置
     */
    void updateItem(int posit, int action);

    /**
     * Click on a child view inside a message row. pos is the row's adapter position.
     */
    void onItemViewClick(View v, int pos);

    /**
     * 新接收消息
     */
    default void onMessageReceived(ChatMsgDM msgDM) {
    }

    /**
     * 清空消息
     */
    default void onEmptyState() {
    }

    /**
     * 聊天权益
     */
    default void showAbilities(AbilitiesP abilities, boolean insert) {
    }

    /**
     * 显示互动消息功能
     */
    default void showInterAction(InterAction interAction) {
    }

    default void showRedPacket(RedPacket redPacket, int count) {
    }

    default void showUser(User u) {

    }

    void setLoading(boolean isLoadNextPage);

    void setListState(boolean canLoading, boolean isLastPage);

    void clearMessages();

    void removeItem(int position);

    void showUserCard(User user);

    default void showBanners(List<Banner> bannerList) {
    }

    void scrollToBottom();

    void scrollToPosition(int position);

    void setPageState(int status);

    void addChat(final Chat chat);
}
