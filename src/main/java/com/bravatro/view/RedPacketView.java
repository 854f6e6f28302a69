package com.bravatro.view;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.RedPacket;

/**
 * Red packet page callbacks, from showing and animating to opening and viewing details.
 */
public interface RedPacketView extends BaseView {
    void hideRedPacket();

    void showRedPacket(RedPacket redPacket);

    void showRedPacketAnimation(RedPacket redPacket);

    void openRedPacket(RedPacket redPacket);

    void showRedPacketDetail(RedPacket redPacket);
}
