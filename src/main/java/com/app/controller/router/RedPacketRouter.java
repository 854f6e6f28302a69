package com.app.controller.router;

import com.app.controller.RedPacketController;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

/**
 * Red packet requests, each sent through HTTPCaller to the server's /api/red_packets/ path of the
 * same name.
 */
public class RedPacketRouter implements RedPacketController {
    private static RedPacketRouter instance;

    public static synchronized RedPacketController getInstance() {
        if (instance == null) {
            instance = new RedPacketRouter();
        }
        return instance;
    }

    @Override
    public void requestRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        HTTPCaller.Instance().post("/api/red_packets/request_red_packet", RedPacket.class, callback, "id", id);
    }
}
