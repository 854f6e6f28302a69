/*
 * Carries one gift event as flat fields: who sent and received it, the gift's display data and
 * cost, and the ids of the place it was sent in. scene picks the place through isRoomGift,
 * isGroupGift and isFamilyGift, and isMyReceive matches the receiver against the signed-in user
 * held by RuntimeData. Chat.getGift builds one of these from a message's content string, a fresh
 * one on each call.
 */
package com.app.model.protocol.bean;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

/**
 * A gift sent to a user, and the scene it was sent in (chat, room, group or family).
 */
public class Gift extends BaseProtocol {
    /**
     * Compared case-sensitively with room, group and family; any other value, including null,
     * makes all three scene tests false.
     */
    private String scene;
    /**
     * Sender and receiver come back as the same User instances this object holds, so changes to
     * them show here.
     */
    private User sender;
    /**
     * The only receiver field isMyReceive reads; receiver_id and the receiver_* strings play no
     * part there.
     */
    private User receiver;
    private String name;
    private String image_url;
    private String svga_url;
    private int num;
    /**
     * The gift's own content string, kept apart from the Chat content this object may have been
     * parsed from.
     */
    private String content;
    private String type;
    private int highlight;
    private boolean show_custom_anim;
    private int id;
    private String price_text;
    /**
     * An int amount kept apart from price_text; nothing here derives one from the other.
     */
    private int diamond_amount;
    private String title;
    /**
     * A separate flat copy of the receiver's id; nothing here keeps it in step with receiver.
     */
    private int receiver_id;
    private String receiver_avatar_url;
    private String receiver_nickname;
    private int noble_level;
    private String noble_frame_url;
    /**
     * The int ids stay 0 when absent from the data, while room_id is a String and stays null.
     */
    private int group_id;
    private int family_id;
    private String push_type;
    private String room_id;
    private String from;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public boolean isShow_custom_anim() {
        return show_custom_anim;
    }

    public void setShow_custom_anim(boolean show_custom_anim) {
        this.show_custom_anim = show_custom_anim;
    }

    public boolean isRoomGift() {
        return "room".equals(scene);
    }

    public boolean isGroupGift() {
        return "group".equals(scene);
    }

    public boolean isFamilyGift() {
        return "family".equals(scene);
    }

    /** Whether the signed-in user is the one who received it. */
    public boolean isMyReceive() {
        // False when receiver is null, even if receiver_id names the signed-in user.
        return receiver != null && receiver.getId() == RuntimeData.getInstance().getUserId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_avatar_url() {
        return receiver_avatar_url;
    }

    public void setReceiver_avatar_url(String receiver_avatar_url) {
        this.receiver_avatar_url = receiver_avatar_url;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
