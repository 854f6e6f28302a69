/*
 * Fetches one RedPacket by id; AppControllers returns RedPacketRouter's getInstance result as this
 * type.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketController {

    void requestRedPacket(String id, RequestDataCallback<RedPacket> callback);
}
