/*
 * Holds one stored chat message as flat fields and classifies it: the is-methods test content_type
 * by prefix or exact value, or test action, top or sender, and the typed getters parse the raw
 * content JSON with fastjson into the bean for that kind. Callers check the kind first, since each
 * getter parses whatever content holds into the class asked for. isSelfSend and canRecall read
 * outside state, the current user id from RuntimeData and the system clock, so their answers can
 * change while the object stays the same.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

import java.util.Arrays;

/**
 * A message as the server stored it: its id, when, and its content when the server set it (a
 * game's throw). A group's message also has its group, sender, kind (content_type, such as
 * text/normal, text/mention, image/normal, audio/normal, game/dice, tip/normal), the ids it
 * mentions (comma-separated), whether it is pinned (top 1, 2 once no longer pinned) and, for a
 * recall, the action "recall" with the recalled message's id. status is 1 sent, -1 failed.
 */
public class Chat extends BaseProtocol {
    private String id;
    /**
     * Compared with System.currentTimeMillis in canRecall, so it is taken as epoch milliseconds.
     */
    private long created_at;
    private String content;
    private String chat_placeholder;
    private long local_id;
    private int group_id;
    private int status;
    private TagInfo tag;
    private String content_type;
    /**
     * 0 when the field is absent, which makes both isTop and isTopPast false.
     */
    private int top;
    /**
     * Parsed only by isAtOwn, which needs the ids joined by bare commas with no spaces.
     */
    private String mention_ids;
    private String action;
    private String action_chat_id;
    private User sender;
    private int family_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getMention_ids() {
        return mention_ids;
    }

    public void setMention_ids(String mention_ids) {
        this.mention_ids = mention_ids;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public boolean isTip() {
        // A prefix test, so tip/room and tip/television messages count as tips too; a null
        // content_type gives false.
        return content_type != null && content_type.startsWith("tip/");
    }

    public boolean isText() {
        // Also true for text/mention; isTextMention is the narrower test.
        return content_type != null && content_type.startsWith("text/");
    }

    public boolean isTextMention() {
        return "text/mention".equals(content_type);
    }

    public boolean isImage() {
        return "image/normal".equals(content_type);
    }

    public boolean isAudio() {
        return "audio/normal".equals(content_type);
    }

    public boolean isGift() {
        return "gift/normal".equals(content_type);
    }

    public boolean isGameFinger() {
        return "game/finger".equals(content_type);
    }

    public boolean isGameDice() {
        return "game/dice".equals(content_type);
    }

    public boolean isRedPacket() {
        return "red_packet/normal".equals(content_type);
    }

    /** A notice of a live room, or of the TV channel, which clients without them skip. */
    public boolean isRoomNotify() {
        return "tip/room".equals(content_type);
    }

    public boolean isTelevision() {
        return "tip/television".equals(content_type);
    }

    public boolean isRecall() {
        return "recall".equals(action);
    }

    public boolean isTop() {
        // Only the value 1; 2 counts as isTopPast and any other value as neither.
        return top == 1;
    }

    public boolean isTopPast() {
        return top == 2;
    }

    public boolean isSelfSend() {
        // False when sender is null; otherwise compares the sender's id with the signed-in user's
        // id from RuntimeData.
        return sender != null && sender.getId() == RuntimeData.getInstance().getUserId();
    }

    /** Whether the message mentions the user. */
    public boolean isAtOwn(int userId) {
        // Splits on commas and matches whole entries: for "12,345", userId 345 gives true but 34
        // gives false.
        return mention_ids != null && Arrays.asList(mention_ids.split(",")).contains(String.valueOf(userId));
    }

    /** Only a sent message, for two minutes. */
    public boolean canRecall() {
        // A null id gives false; the window is 2*60*1000 = 120000 ms, so a message created 119999
        // ms ago passes and one created 120000 ms ago fails.
        return id != null && System.currentTimeMillis() - created_at < 2 * 60 * 1000;
    }

    public Content getContentObject() {
        // Parses content anew on every call, so each call returns a fresh object and edits to it
        // never reach content.
        return JSON.parseObject(content, Content.class);
    }

    public Image getImage() {
        // The same parse as getContentObject, into Image; nothing here checks isImage first.
        return JSON.parseObject(content, Image.class);
    }

    public Audio getAudio() {
        return JSON.parseObject(content, Audio.class);
    }

    public Gift getGift() {
        return JSON.parseObject(content, Gift.class);
    }

    public Game getGame() {
        // Dice and finger throws both parse into the same Game bean.
        return JSON.parseObject(content, Game.class);
    }

    public RedPacket getRedPacket() {
        return JSON.parseObject(content, RedPacket.class);
    }

    public Recall getRecall() {
        return JSON.parseObject(content, Recall.class);
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }
}
