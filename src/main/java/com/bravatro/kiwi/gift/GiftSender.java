package com.bravatro.kiwi.gift;

import android.widget.Toast;

import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.views.GiftView;

/**
 * Sends one gift to a user from a scene (null: a user's page or chat), paid in the sender's
 * diamonds; the wallet shows the server's new balance and the callback hears of the gift sent.
 */
public class GiftSender {

    public static void sendGift(Gift gift, String scene, final GiftView.GiftCallback callback, int userId) {
        AppControllers.getGiftController().sendGift(String.valueOf(gift.getId()), String.valueOf(userId), scene == null ? "user" : scene, 1, "",
                new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift sent) {
                        if (sent == null) {
                            return;
                        }
                        if (!sent.isSuccess()) {
                            Toast.makeText(RuntimeData.getInstance().getContext(), sent.getError_reason(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (RuntimeData.getInstance().getUser().getDiamond_info() != null) {
                            RuntimeData.getInstance().getUser().getDiamond_info().setAmount(sent.getDiamond_amount());
                        }
                        if (callback != null) {
                            callback.onGiftSent(sent);
                        }
                    }
                });
    }
}
