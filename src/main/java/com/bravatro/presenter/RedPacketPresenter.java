package com.bravatro.presenter;

import com.app.controller.AppControllers;
import com.app.controller.PaymentController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.BasePresenter;
import com.bravatro.view.RedPacketView;

/**
 * Sends and opens red packets for RedPacketDialog: the send limits, the send itself and opening a
 * received packet go to the server through PaymentController.
 */
public class RedPacketPresenter extends BasePresenter {
    private final RedPacketView view;
    private final PaymentController controller;
    private RedPacket redPacket;

    public RedPacketPresenter(RedPacketView view) {
        this.view = view;
        controller = AppControllers.getPaymentController();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    /** The sender's limits (amounts, counts) and the default greeting for this scene. */
    public void requestSendConfig() {
        controller.requestRedPacketRules(redPacket.getScene(), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket reply) {
                if (checkCallbackData(reply, true) && reply.isSuccess()) {
                    view.showSendConfig(reply);
                }
            }
        });
    }

    public void requestSend(int diamonds, int count, String title) {
        controller.sendRedPacket(redPacket.getScene(), redPacket.getTarget_id(), title, String.valueOf(diamonds),
                String.valueOf(count), new RequestDataCallback<RedPacket>(this) {
                    @Override
                    public void dataCallback(RedPacket reply) {
                        if (!checkCallbackData(reply, true)) {
                            return;
                        }
                        if (reply.isSuccess()) {
                            view.onRedPacketSent(reply);
                        } else {
                            view.showToast(reply.getError_reason());
                        }
                    }
                });
    }

    /** Opening hands back this user's share, or why there is none. */
    public void requestOpen() {
        controller.openRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket reply) {
                if (reply != null && reply.isSuccess()) {
                    view.onRedPacketOpened(reply);
                } else {
                    view.onOpenFailed(reply);
                }
            }
        });
    }

    /** Closing an unopened packet leaves it on the server to open later. */
    public void requestClose() {
        view.hideRedPacket();
    }
}
