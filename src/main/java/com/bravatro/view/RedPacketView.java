/*
 * View contract for red packets: sending, opening or failing to open, showing send settings, and
 * hiding.
 */
package com.bravatro.view;

import com.app.iview.IView;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketView extends IView {
    void hideRedPacket();

    void onRedPacketSent(RedPacket redPacket);

    void onOpenFailed(RedPacket redPacket);

    void showSendConfig(RedPacket redPacket);

    void onRedPacketOpened(RedPacket redPacket);
}
