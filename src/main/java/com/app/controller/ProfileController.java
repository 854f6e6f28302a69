package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;

public interface ProfileController {

    /** Sets the state of my live; "close" ends the live I have open. */
    void updateLiveStatus(String status, RequestDataCallback<BaseProtocol> callback);

    /** Answers ("accept" or "reject") the call the anchor of a live room made to me. */
    void respondCall(String callId, String action, RequestDataCallback<AgoraDialog> callback);

    /** Sets the state of my call; "close" ends the call I am in. */
    void updateCallStatus(String status, RequestDataCallback<BaseProtocol> callback);
}
