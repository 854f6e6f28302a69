/*
 * The callbacks a chat screen gives its presenter. The abstract methods cover list refreshes and
 * inserts, paging state, follow changes, sender details, scrolling, voice download results and
 * adding a chat, so every implementing screen must handle them. The default methods have empty
 * bodies, so a screen overrides only the message, empty-state, abilities, interaction, red-packet,
 * user and banner events it shows.
 */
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

public interface ChatView extends IView {
    /**
     * 数据刷新
     */
    void refreshData();

    /**
     * 新添加消息
     */
    void refreshItem(int position);

    /**
     * 刷新位置
     */
    void insertItems(int position, int count);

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

    /**
     * Takes the red packet together with a list position, so the screen can place or update it
     * against a row.
     */
    default void showRedPacket(RedPacket redPacket, int position) {
    }

    default void showUser(User user) {

    }

    /**
     * The flag tells whether the loading is for the next page rather than a fresh first page.
     */
    void setLoading(boolean isLoadNextPage);

    /**
     * Two separate flags: one tells whether loading is still possible, the other whether the last
     * page has been reached.
     */
    void setListState(boolean canLoading, boolean isLastPage);

    void onFollowChanged();

    void openSenderDetail(int position);

    void showUserCard(User user);

    default void showBanners(List<Banner> bannerList) {
    }

    void scrollToBottom();

    /**
     * Both voice callbacks take the row position of the message, so the screen can update just
     * that row.
     */
    void onVoiceDownloaded(int position);

    void onVoiceDownloadFailed(int position);

    void addChat(final Chat chat);
}
