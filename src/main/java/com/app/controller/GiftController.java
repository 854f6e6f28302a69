/*
 * Declares gift requests: the gift list for a scene, gift pages, gift users, a SelectNumberP and
 * two ways of sending a gift, all reporting through RequestDataCallback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

public interface GiftController {

    void requestGiftList(String scene, RequestDataCallback<GiftListP> callback);

    void requestGiftPage(String param1, String param2, String param3, RequestDataCallback<GiftListP> callback);

    void requestGiftUsers(String param1, String param2, UserListP request, RequestDataCallback<UserListP> callback);

    void sendGift(String giftId, String userId, String scene, int num, String from, RequestDataCallback<Gift> callback);

    /**
     * Seven positional arguments, six of them Strings, so the compiler cannot catch a swap;
     * sendGift is the narrower form.
     */
    void sendGiftWithDetails(String param1, String param2, String param3, int type, String param5, String param6, String param7, RequestDataCallback<Gift> callback);

    void requestNumbers(RequestDataCallback<SelectNumberP> callback);
}
