package com.app.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.controller.AppControllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.bravatro.kiwi.gift.GiftSender;

/**
 * The gift panel: the gifts the server offers, each with its price; a tap sends one to the user
 * the panel is set to, paid in the sender's diamonds.
 */
public class GiftView extends FrameLayout {
    private final LinearLayout giftList;
    private GiftCallback callback;
    private int userId;
    private String scene;

    public interface GiftCallback {
        /** A gift was tapped: the host sends it (through GiftSender, or the panel's send). */
        void onGiftSelected(Gift gift);

        default void onGiftSent(Gift gift) {
        }

        default void onGiftHidden() {
        }
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_gift, this);
        giftList = findViewById(R.id.ll_gifts);
        findViewById(R.id.tv_close_gift).setOnClickListener(v -> {
            setVisibility(View.GONE);
            if (callback != null) {
                callback.onGiftHidden();
            }
        });
        setVisibility(View.GONE);
    }

    /** userId: the receiver, -1 until a page sets one; scene: where gifts are sent from (null: a user's page). */
    public void init(Activity activity, int userId, String scene, boolean inRoom) {
        this.userId = userId;
        this.scene = scene == null ? "user" : scene;
    }

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** Loads the gifts the server offers now. */
    public void refreshData() {
        AppControllers.getGiftController().requestGiftList(scene, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP reply) {
                if (reply == null || !reply.isSuccess()) {
                    return;
                }
                giftList.removeAllViews();
                for (final Gift gift : reply.getGifts()) {
                    TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_gift, giftList, false);
                    row.setText(gift.getName() + " " + gift.getPrice_text());
                    row.setOnClickListener(v -> callback.onGiftSelected(gift));
                    giftList.addView(row);
                }
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Sends the gift to the panel's user, as a host that leaves the sending to the panel does. */
    public void send(Gift gift) {
        GiftSender.sendGift(gift, scene, callback, userId);
    }
}
