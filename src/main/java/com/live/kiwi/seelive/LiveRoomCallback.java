/*
 * Lists the events a live-room page is told about: entering, loading and switching rooms, chat and
 * barrage updates, gifts, follow changes, sharing, hot recommendations, and show or hide requests
 * for AgoraDialog objects. Most methods receive the model object they report on, such as Room,
 * RoomChat, Gift or RoomRank.
 */
package com.live.kiwi.seelive;

import com.app.iview.IView;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;

import java.util.List;

/**
 * Page-side contract for the live room screen. Implementers must provide every method except
 * onKickedOut, onGuideRemoved and onRoomSwitched, which have defaults.
 */
public interface LiveRoomCallback extends IView {
    void onFollowStateChanged(boolean follow);

    void onLoadMore();

    void onRetry();

    void onChatSent(BarrageMessage message);

    void onRankUpdated(RoomRank rank);

    void onRoomEntered(Room room);

    void onRoomDetailLoaded(Room room);

    /**
     * Unlike the other room events, this one gets a bare room id with a message string instead of
     * a Room.
     */
    void onEnterWhileInCall(int roomId, String message);

    void onEnterFailed(Room room);

    void onSpeakStateChanged(Room room);

    void onRoomDetailPushed(Room room);

    void onNobleEntered(Room room);

    void onRoomShare(String title, String content, Room room);

    void onShowOnlineUsers();

    void onExitRequested();

    void onDestroy();

    void onGiftReceived(Gift gift);

    void onRoomFollowChanged(boolean follow);

    void onChatsLoaded(List<RoomChat> chats);

    void onFlyingChats(List<RoomChat> chats);

    void onAnchorLeft(RoomChat chat);

    void onMemberEntered(RoomChat chat);

    void onAnchorBack(RoomChat chat);

    void onHotRecommended(RecommendHot recommendHot);

    void onHotRecommendClicked(RecommendHot recommendHot);

    void onInviteShared(InviteShare inviteShare);

    void showAgoraDialog(AgoraDialog dialog);

    void hideAgoraDialog(AgoraDialog dialog);

    void onUnfollowed();

    void onBackHome();

    void onAnchorFollowed();

    void onLiveClosed();

    default void onKickedOut() {
    }

    default void onGuideRemoved() {
    }

    /**
     * Receives only an index, with no Room, so an implementer must resolve the room itself.
     */
    default void onRoomSwitched(int position) {
    }
}
