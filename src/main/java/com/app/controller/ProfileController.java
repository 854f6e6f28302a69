package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

public interface ProfileController {

    /** Sets the state of my live; "close" ends the live I have open. */
    void updateLiveStatus(String status, RequestDataCallback<BaseProtocol> callback);
}
