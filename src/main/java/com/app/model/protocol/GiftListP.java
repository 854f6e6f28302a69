/*
 * Wraps the gifts on offer; gifts stays null when the reply has no gifts key, so check it before
 * iterating.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Gift;

import java.util.List;

/**
 * The gifts on offer.
 */
public class GiftListP extends BaseProtocol {
    private List<Gift> gifts;

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
