/*
 * Receives what LiveRoomPresenter decides to show: queued and single chats, rank, room updates,
 * gifts and barrages, plus room close, host leave and return, and reload results.
 */
package com.live.kiwi.live;

import com.app.iview.IView;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;

import java.util.List;

public interface LiveRoomView extends IView {

    void showRoomUpdate(Room room);

    void showRank(RoomRank rank);

    /**
     * Each call gets a fresh list, unlike showFlyingChats, whose list the presenter reuses.
     */
    void showChats(List<RoomChat> chats);

    void showFlyingChats(List<RoomChat> chats);

    void showEnterChat(RoomChat chat);

    void showForbiddenChat(RoomChat chat);

    void showNobleEnter(Room room);

    void showGift(Gift gift);

    void showBarrage(BarrageMessage message);

    void onRoomClosed();

    void onHostLeave();

    void onHostReturn();

    void onRoomReloaded();

    void onRoomInfoLoaded(Room room);
}
