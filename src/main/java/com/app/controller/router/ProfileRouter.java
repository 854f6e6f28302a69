/*
 * Sends the profile and call requests: each method posts its fields through HTTPCaller.Instance()
 * and hands the reply, decoded as the class given beside it, to the caller's callback.
 */
package com.app.controller.router;

import com.app.controller.ProfileController;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;

/**
 * Serves ProfileController; its requests come with the pages that make them.
 */
public class ProfileRouter implements ProfileController {
    private static ProfileRouter instance;

    /**
     * Created on the first call; synchronized, so two threads asking at once still share one
     * router.
     */
    public static synchronized ProfileController getInstance() {
        if (instance == null) {
            instance = new ProfileRouter();
        }
        return instance;
    }

    @Override
    public void updateLiveStatus(String status, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/profiles/update_live_status", BaseProtocol.class, callback, "status", status);
    }

    @Override
    public void respondCall(String callId, String action, RequestDataCallback<AgoraDialog> callback) {
        // The call id goes out under "id", and the reply decodes as an AgoraDialog instead of the
        // plain BaseProtocol of the other two requests.
        HTTPCaller.Instance().post("/api/calls/respond", AgoraDialog.class, callback, "id", callId, "action", action);
    }

    @Override
    public void updateCallStatus(String status, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/calls/update_status", BaseProtocol.class, callback, "status", status);
    }
}
