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
 * onResume, onReset and onRoomSwitched, which have defaults.
 */
public interface LiveRoomCallback extends IView {
    void onFollowStateChanged(boolean follow);

    void onLoadMore();

    void onRetry();

    void onBarrageReceived(BarrageMessage message);

    void onRankUpdated(RoomRank rank);

    void onRoomEntered(Room room);

    void onRoomClosed(Room room);

    void onRoomAction(int action, String message);

    void onRoomFollowed(Room room);

    void onRoomLiked(Room room);

    void onRoomReported(Room room);

    void onRoomShared(Room room);

    void onRoomShare(String title, String content, Room room);

    void onStart();

    void onStop();

    void onDestroy();

    void onGiftReceived(Gift gift);

    void onMicStateChanged(boolean enabled);

    void onChatsLoaded(List<RoomChat> chats);

    void onChatsAppended(List<RoomChat> chats);

    void onChatReceived(RoomChat chat);

    void onChatDeleted(RoomChat chat);

    void onChatClicked(RoomChat chat);

    void onHotRecommended(RecommendHot recommendHot);

    void onHotRecommendClicked(RecommendHot recommendHot);

    void onInviteShared(InviteShare inviteShare);

    void showAgoraDialog(AgoraDialog dialog);

    void hideAgoraDialog(AgoraDialog dialog);

    void onRefresh();

    void onShowRank();

    void onHideRank();

    void onPause();

    /**
     * The last three methods default to doing nothing, so an implementer only overrides the ones
     * it reacts to.
     */
    default void onResume() {
    }

    default void onReset() {
    }

    default void onRoomSwitched(int position) {
    }
}
