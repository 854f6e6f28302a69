/*
 * Holds one live room's data as plain fields with a getter and setter each, plus tests that
 * compare action or noble_level with fixed values. The action tests read only action, and each
 * compares with a string constant first, so a null action makes all of them false rather than
 * throwing. The rank tests read only noble_level, and getShowName returns nickname unchanged.
 * Nothing here derives one field from another or checks any value.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A live room: its anchor, how it shows in the room list, what going live needs (the notice, the
 * face attributes and the poster), its figures, and the room pushes (their action says what
 * happened).
 */
public class Room extends BaseProtocol {
    /**
     * id and room_id are two separate Strings; no code here keeps them equal, so callers must pick
     * the one they need.
     */
    private String id;
    /**
     * The anchor's user id as an int, distinct from the room's String ids.
     */
    private int user_id;
    private String nickname;
    private String avatar_url;
    private String location_text;
    /**
     * Held as an int, although the other text fields here are Strings, so it carries a number and
     * not display text.
     */
    private int hot_text;
    private TagInfo tag_info;
    private String live_notice;
    /**
     * Stored as one opaque String; nothing here parses it into separate attributes.
     */
    private String face_attributes;
    private String poster_url;
    private String room_id;
    /**
     * sex is an int and age a String here, so age is returned as given and is not checked as a
     * number.
     */
    private int sex;
    private String age;
    private boolean following;
    private LevelInfo live_level_info;
    private LevelInfo fortune_level_info;
    private String noble_icon_url;
    /**
     * Only 3 to 6 match a rank test; the default 0, or any value outside that span, makes all four
     * false.
     */
    private int noble_level;
    private String noble_frame_url;
    /**
     * diamond_amount is a String here, and diamond_amount_text is a second String; neither is
     * computed from the other.
     */
    private String diamond_amount;
    private String diamond_amount_text;
    private String hot_rank_text;
    /**
     * user_num is a String, so a count is returned as text and is not summed or compared here.
     */
    private String user_num;
    private String duration_text;
    private String violations_description;
    /**
     * report_time and the two praise_interval values are bare ints with no unit or range enforced
     * by this class.
     */
    private int report_time;
    private int praise_interval_time;
    private int praise_interval_number;
    private String content;
    /**
     * The key for the action tests; exact, case-sensitive equality means a value such as "Follow"
     * matches none of them.
     */
    private String action;
    /**
     * receiver_id is an int with no link to user_id checked here.
     */
    private int receiver_id;
    private String button_tip;
    /**
     * Accessed through isIs_operator and setIs_operator, names built from the field as it stands.
     */
    private boolean is_operator;
    private MountInfo mount_info;

    /** A room push says what happened by its action. */
    public boolean isRecommendHot() {
        // Each action test is true for one exact value only, so at most one of them holds at a
        // time.
        return "recommend_hot".equals(action);
    }

    public boolean isNobleEnter() {
        return "noble_enter".equals(action);
    }

    public boolean isOpenNoble() {
        return "open_noble".equals(action);
    }

    public boolean isDetail() {
        return "detail".equals(action);
    }

    public boolean isActionForbidden() {
        return "forbidden".equals(action);
    }

    public boolean isPermit() {
        return "permit".equals(action);
    }

    public boolean isSetOperator() {
        return "set_operator".equals(action);
    }

    public boolean isCancelOperator() {
        return "cancel_operator".equals(action);
    }

    public boolean isKickOut() {
        return "kick_out".equals(action);
    }

    public boolean isFollow() {
        return "follow".equals(action);
    }

    /** The noble ranks, from the count (3) to the king (6). */
    public boolean isCount() {
        // Exact equality per rank: a noble_level of 5 makes isDuke true and isCount, isMarquis and
        // isKing false.
        return noble_level == 3;
    }

    public boolean isMarquis() {
        return noble_level == 4;
    }

    public boolean isDuke() {
        return noble_level == 5;
    }

    public boolean isKing() {
        return noble_level == 6;
    }

    /** The anchor's name as the list shows it. */
    public String getShowName() {
        // Returns the same nickname as getNickname, with no fallback when it is null or empty.
        return nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public int getHot_text() {
        return hot_text;
    }

    public void setHot_text(int hot_text) {
        this.hot_text = hot_text;
    }

    public TagInfo getTag_info() {
        return tag_info;
    }

    public void setTag_info(TagInfo tag_info) {
        this.tag_info = tag_info;
    }

    public String getLive_notice() {
        return live_notice;
    }

    public void setLive_notice(String live_notice) {
        this.live_notice = live_notice;
    }

    public String getFace_attributes() {
        return face_attributes;
    }

    public void setFace_attributes(String face_attributes) {
        this.face_attributes = face_attributes;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public void setPoster_url(String poster_url) {
        this.poster_url = poster_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public LevelInfo getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(LevelInfo live_level_info) {
        this.live_level_info = live_level_info;
    }

    public LevelInfo getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(LevelInfo fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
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

    public String getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(String diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getDiamond_amount_text() {
        return diamond_amount_text;
    }

    public void setDiamond_amount_text(String diamond_amount_text) {
        this.diamond_amount_text = diamond_amount_text;
    }

    public String getHot_rank_text() {
        return hot_rank_text;
    }

    public void setHot_rank_text(String hot_rank_text) {
        this.hot_rank_text = hot_rank_text;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }

    public String getViolations_description() {
        return violations_description;
    }

    public void setViolations_description(String violations_description) {
        this.violations_description = violations_description;
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public int getPraise_interval_time() {
        return praise_interval_time;
    }

    public void setPraise_interval_time(int praise_interval_time) {
        this.praise_interval_time = praise_interval_time;
    }

    public int getPraise_interval_number() {
        return praise_interval_number;
    }

    public void setPraise_interval_number(int praise_interval_number) {
        this.praise_interval_number = praise_interval_number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getButton_tip() {
        return button_tip;
    }

    public void setButton_tip(String button_tip) {
        this.button_tip = button_tip;
    }

    /**
     * Only reports is_operator; the isSetOperator and isCancelOperator tests read action and do
     * not change this flag.
     */
    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    /**
     * May be null when no mount is set; nothing here supplies a default MountInfo.
     */
    public MountInfo getMount_info() {
        return mount_info;
    }

    public void setMount_info(MountInfo mount_info) {
        this.mount_info = mount_info;
    }
}
