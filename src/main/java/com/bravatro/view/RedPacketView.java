package com.bravatro.view;

import com.app.iview.IView;
import com.app.model.protocol.bean.RedPacket;

/**
 * Red packet page callbacks, from showing and animating to opening and viewing details.
 */
public interface RedPacketView extends IView {
    void hideRedPacket();

    void showRedPacket(RedPacket redPacket);

    void showRedPacketAnimation(RedPacket redPacket);

    void openRedPacket(RedPacket redPacket);

    void showRedPacketDetail(RedPacket redPacket);
}
