/*
 * Holds one red packet's identity, scene, state, sender display data, amounts and limits in plain
 * fields, and answers questions about it by comparing fields with fixed values. The scene tests
 * read scene, the kind tests read type, and isAvailable reads status. Each string test compares
 * with a constant first, so a null field makes the test false instead of throwing. The
 * three-argument constructor fills only type, scene and target_id, leaving every other field at
 * its default.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A red packet: who sent it from which scene (chat, group, family, live), its state for this user
 * (0 unopened, 1 opened, 2 and 3 timed out), the amount this user got and the sender's limits.
 */
public class RedPacket extends BaseProtocol {
    /**
     * id and red_id are separate ints; nothing here keeps them in step, so which one names the
     * packet is up to the caller.
     */
    private int id;
    private int red_id;
    private String type;
    /**
     * Matched by the isFrom methods against chat, group, family and live; any other value, or
     * null, makes all four false.
     */
    private String scene;
    /**
     * Held as a String, while id and red_id are ints.
     */
    private String target_id;
    /**
     * Only 0 counts as available; 1, 2, 3 or any other value makes isAvailable false.
     */
    private int status;
    private int show_seconds;
    private String client_url;
    private String title;
    private String description;
    private String nickname;
    private String avatar_url;
    private String noble_frame_url;
    private String noble_icon_url;
    private LevelInfo fortune_level_info;
    private LevelInfo charm_level_info;
    private LevelInfo live_level_info;
    /**
     * amount, diamond_amount and the four limits are plain ints with no check that a min is at
     * most its max; min_amount 10 with max_amount 5 is kept as given.
     */
    private int amount;
    private String unit_text;
    private int diamond_amount;
    private int min_amount;
    private int max_amount;
    private int min_number;
    private int max_number;
    private String default_title;
    private String status_text;
    private String name;
    /**
     * The only long here, so values beyond the int range fit.
     */
    private long now_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRed_id() {
        return red_id;
    }

    public void setRed_id(int red_id) {
        this.red_id = red_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public LevelInfo getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(LevelInfo fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public LevelInfo getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(LevelInfo charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public LevelInfo getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(LevelInfo live_level_info) {
        this.live_level_info = live_level_info;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public int getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(int min_amount) {
        this.min_amount = min_amount;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }

    public int getMin_number() {
        return min_number;
    }

    public void setMin_number(int min_number) {
        this.min_number = min_number;
    }

    public int getMax_number() {
        return max_number;
    }

    public void setMax_number(int max_number) {
        this.max_number = max_number;
    }

    public String getDefault_title() {
        return default_title;
    }

    public void setDefault_title(String default_title) {
        this.default_title = default_title;
    }

    /**
     * Leaves every field at its default, so status is 0 and isAvailable is true until a status is
     * set.
     */
    public RedPacket() {
    }

    /**
     * Sets only the three routing fields. For example, new RedPacket("user", "chat", "42") makes
     * isUserRedPacket and isFromChat true, and isAvailable is true as well because status is still
     * 0.
     */
    public RedPacket(String type, String scene, String targetId) {
        this.type = type;
        this.scene = scene;
        this.target_id = targetId;
    }

    /** An unopened packet that still has shares to take. */
    public boolean isAvailable() {
        // Compares the raw status only; it does not look at show_seconds or now_at.
        return status == 0;
    }

    public boolean isFromChat() {
        return "chat".equals(scene);
    }

    public boolean isFromGroup() {
        return "group".equals(scene);
    }

    public boolean isFromFamily() {
        return "family".equals(scene);
    }

    public boolean isFromLive() {
        return "live".equals(scene);
    }

    /**
     * The three type tests exclude one another by string equality, and all three are false for a
     * null or unknown type.
     */
    public boolean isSystemRedPacket() {
        return "system".equals(type);
    }

    public boolean isUserRedPacket() {
        return "user".equals(type);
    }

    public boolean isSendRedPacket() {
        return "send_redpacket".equals(type);
    }

    /**
     * status_text is a separate string; setting status does not update it.
     */
    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }
}
