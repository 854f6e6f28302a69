package com.app.model.protocol;

import java.util.List;

/**
 * The user's editable options, as the edit pages hand them on.
 */
public class UserOptionP extends BaseProtocol {
    private String nickname;
    private List<Price> price_options;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<Price> getPrice_options() {
        return price_options;
    }

    public void setPrice_options(List<Price> price_options) {
        this.price_options = price_options;
    }

    /** A price the user may ask, in diamonds per minute, and how it reads. */
    public static class Price {
        private int price;
        private String price_text;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPrice_text() {
            return price_text;
        }

        public void setPrice_text(String price_text) {
            this.price_text = price_text;
        }
    }
}
