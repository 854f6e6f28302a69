/*
 * Holds one gift event for the animation controller; only the nickname, gift name, image url and
 * count have getters, and the other values are stored as given.
 */
package com.bravatro.giftanim;

/**
 * One gift to animate: who sent it to whom, what and how many.
 */
public class GiftAnimationData {
    private final String nickname;
    private final String avatarUrl;
    private final int senderId;
    private final int receiverId;
    private final String name;
    private final String imageUrl;
    private final String svgaUrl;
    /**
     * num alone is not final: setNum can change a gift's count after it is built, and the
     * controller prints it as "x" plus the number, e.g. "x3".
     */
    private int num;
    private final String content;
    private final boolean special;
    private final int highlight;

    public GiftAnimationData(String nickname, String avatarUrl, int senderId, int receiverId, String name, String imageUrl,
                             String svgaUrl, int num, String content, boolean special, int highlight) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.svgaUrl = svgaUrl;
        this.num = num;
        this.content = content;
        this.special = special;
        this.highlight = highlight;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
