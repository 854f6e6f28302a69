/*
 * Sends each gift call as one HTTPCaller.post. Each post carries a path under /api/gifts/, the
 * reply class, the callback, and name-value field pairs. Only requestGiftUsers serialises an
 * object, turning its UserListP into a JSON string; the other methods pass strings and ints
 * straight through. Nothing is kept between calls beyond the lazily made singleton.
 */
package com.app.controller.router;

import com.alibaba.fastjson.JSON;
import com.app.controller.GiftController;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

/**
 * Gift requests, each sent through HTTPCaller to the server's /api/gifts/ path of the same name.
 */
public class GiftRouter implements GiftController {
    /**
     * Created on the first getInstance call under a synchronized getter.
     */
    private static GiftRouter instance;

    public static synchronized GiftController getInstance() {
        if (instance == null) {
            instance = new GiftRouter();
        }
        return instance;
    }

    @Override
    public void requestGiftList(String scene, RequestDataCallback<GiftListP> callback) {
        HTTPCaller.Instance().post("/api/gifts/request_gift_list", GiftListP.class, callback, "scene", scene);
    }

    @Override
    public void requestGiftPage(String param1, String param2, String param3, RequestDataCallback<GiftListP> callback) {
        // The three strings are named param1 to param3 by position.
        HTTPCaller.Instance().post("/api/gifts/request_gift_page", GiftListP.class, callback, "param1", param1, "param2", param2, "param3", param3);
    }

    @Override
    public void requestGiftUsers(String param1, String param2, UserListP request, RequestDataCallback<UserListP> callback) {
        // The request is serialised whole, so its paging fields reach the server.
        HTTPCaller.Instance().post("/api/gifts/request_gift_users", UserListP.class, callback, "param1", param1, "param2", param2, "request", JSON.toJSONString(request));
    }

    @Override
    public void sendGift(String giftId, String userId, String scene, int num, String from, RequestDataCallback<Gift> callback) {
        // num goes as an int among the string fields.
        HTTPCaller.Instance().post("/api/gifts/send_gift", Gift.class, callback, "gift_id", giftId, "user_id", userId, "scene", scene, "num", num, "from", from);
    }

    @Override
    public void sendGiftWithDetails(String param1, String param2, String param3, int type, String param5, String param6, String param7, RequestDataCallback<Gift> callback) {
        // The fourth field keeps the name type, while the strings are named param1 to param7 by
        // position.
        HTTPCaller.Instance().post("/api/gifts/send_gift_with_details", Gift.class, callback, "param1", param1, "param2", param2, "param3", param3, "type", type, "param5", param5, "param6", param6, "param7", param7);
    }

    @Override
    public void requestNumbers(RequestDataCallback<SelectNumberP> callback) {
        // Sends no fields; the reply is parsed into SelectNumberP.
        HTTPCaller.Instance().post("/api/gifts/request_numbers", SelectNumberP.class, callback);
    }
}
