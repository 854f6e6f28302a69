/*
 * Carries one user's data as the server sends it: profile text, counts, flags, and nested objects
 * for the tag, wallets, menus, levels, guard, mount, family and newest post. Nearly every member
 * is a plain getter or setter over one field, and no setter checks its input, so an unset field
 * keeps Java's default of null, 0 or false. A few derived checks read the stored values and change
 * nothing. The noble rank tests compare noble_level with fixed numbers, isMan and isRealAuthPerson
 * compare an int code with 1, and getShowName prefers remark over nickname.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/** A user as the server describes it: profile, counts, wallet captions and Me-page menus. */
public class User extends BaseProtocol {
    /**
     * Stays 0 unless setId or the three-argument constructor sets it, so a zero id means none was
     * given.
     */
    private int id;
    private String nickname;
    private String avatar_url;
    /**
     * Stays null until set, so any reader must check it before reading the TagInfo's fields.
     */
    private TagInfo tag;
    private int intimacy_num;
    private int my_follow_num;
    private int follow_me_num;
    private int friend_num;
    private String profile_nickname_color;
    /**
     * The gold and diamond wallets share the Wallet type, and either one may be null when it was
     * not set.
     */
    private Wallet gold_info;
    private Wallet diamond_info;
    /**
     * The setters for both menu lists store the list passed in, so later changes the caller makes
     * to that list show through the getters.
     */
    private List<AppMenu> menus;
    private List<AppMenu> top_menus;
    private String noble_icon_url;
    /**
     * isRealAuthPerson treats only the value 1 as verified, so 0, 2 or any other code all read as
     * not verified.
     */
    private int real_person_status;
    private boolean anchor;
    private int disturb_status;
    /**
     * Held as a String rather than a number, so nothing here parses it or does arithmetic on it.
     */
    private String age;
    /**
     * isMan treats only 1 as a man, so the default 0 and every other code read as not a man.
     */
    private int sex;
    private boolean following;
    private boolean friends;
    private String audio_url;
    private int audio_duration;
    private IntimacyInfo intimacy_info;
    /**
     * getShowName reads this field, and an empty remark counts the same as a missing one.
     */
    private String remark;
    /**
     * Its camelCase name differs from the snake_case fields around it, and getLiveInfo and
     * setLiveInfo follow that name.
     */
    private LevelInfo liveInfo;
    private String city_name;
    private String click_url;
    private String description;
    private String monologue;
    private String height_text;
    private String income;
    private String location_text;
    private String nickname_color;
    private int live_status;
    private int online_status;
    private String online_status_text;
    private boolean blacking;
    private boolean is_ringed;
    private String audio_like_num;
    private List<Album> albums;
    private String video_price_text;
    private int cover_status;
    private String cover_status_text;
    private int guard_status;
    private int anonymous_status;
    private int rank_value;
    /**
     * A separate flag from noble_level, and the four rank checks read only noble_level, never this
     * flag.
     */
    private boolean noble;
    private String chat_placeholder;
    private boolean sealAccount;
    private String status_text;
    private boolean hidden_dialog_icon;
    private UserDynamic newest_feed;
    /**
     * The rank checks cover the values 3 to 6. Any other value, including the default 0, makes all
     * four of them return false.
     */
    private int noble_level;
    private String chat_noble_icon_url;
    private boolean guide_follow;
    private Family family;
    private String full_noble_icon_url;
    private String noble_frame_url;
    private int auth_status;
    private String auth_status_text;
    private boolean select;
    private LevelInfo fortune_level_info;
    private String rank_value_text;
    private String sub_noble_icon_url;
    private GuardInfo guard_info;
    private boolean hiddenMyGuard;
    private MountInfo mount_info;
    private boolean is_operator;
    private boolean forbidden;


    /**
     * Leaves every field at its default. Callers fill the user through the setters.
     */
    public User() {
    }

    /** A user known by id, with the noble frame their card shows. */
    public User(int id, int noble_level, String noble_frame_url) {
        // Sets only these three fields. Everything else stays at its default, so the result
        // carries enough to place a noble frame for a known id and nothing more.
        this.id = id;
        this.noble_level = noble_level;
        this.noble_frame_url = noble_frame_url;
    }

    /** The noble ranks, from the count (3) to the king (6). */
    public boolean isCount() {
        // Each rank test is an exact match, not a range. For example, noble_level 5 gives isDuke
        // true and isCount, isMarquis and isKing false.
        return noble_level == 3;
    }

    public boolean isMarquis() {
        return noble_level == 4;
    }

    public boolean isDuke() {
        return noble_level == 5;
    }

    /**
     * The highest rank these checks know. A level of 7 would match none of them.
     */
    public boolean isKing() {
        return noble_level == 6;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public int getIntimacy_num() {
        return intimacy_num;
    }

    public void setIntimacy_num(int intimacy_num) {
        this.intimacy_num = intimacy_num;
    }

    public int getMy_follow_num() {
        return my_follow_num;
    }

    public void setMy_follow_num(int my_follow_num) {
        this.my_follow_num = my_follow_num;
    }

    public int getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(int follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    public int getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(int friend_num) {
        this.friend_num = friend_num;
    }

    public String getProfile_nickname_color() {
        return profile_nickname_color;
    }

    public void setProfile_nickname_color(String profile_nickname_color) {
        this.profile_nickname_color = profile_nickname_color;
    }

    public Wallet getGold_info() {
        return gold_info;
    }

    public void setGold_info(Wallet gold_info) {
        this.gold_info = gold_info;
    }

    public Wallet getDiamond_info() {
        return diamond_info;
    }

    public void setDiamond_info(Wallet diamond_info) {
        this.diamond_info = diamond_info;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    /**
     * Stores the given list itself with no copy, and null is accepted.
     */
    public void setMenus(List<AppMenu> menus) {
        this.menus = menus;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public void setTop_menus(List<AppMenu> top_menus) {
        this.top_menus = top_menus;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    /**
     * Independent of RoomChat's own anchor flag. The two are set separately and never synced here.
     */
    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public int getDisturb_status() {
        return disturb_status;
    }

    public void setDisturb_status(int disturb_status) {
        this.disturb_status = disturb_status;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns the raw code; isMan is the only shown method that reads meaning from it.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFriends() {
        return friends;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public LevelInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LevelInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    /** sex 1 is a man. */
    public boolean isMan() {
        // For example, sex 1 gives true, while 0 (unset) and 2 both give false.
        return sex == 1;
    }

    /** The remark the user gave this person, else the person's nickname. */
    public String getShowName() {
        // Picks the remark only when it is non-null and non-empty. A remark of "Bob" returns
        // "Bob", while a null or "" remark returns the nickname, which itself may be null.
        return remark == null || remark.isEmpty() ? nickname : remark;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getHeight_text() {
        return height_text;
    }

    public void setHeight_text(String height_text) {
        this.height_text = height_text;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public String getNickname_color() {
        return nickname_color;
    }

    public void setNickname_color(String nickname_color) {
        this.nickname_color = nickname_color;
    }

    /**
     * A raw int code; nothing here maps its values to states.
     */
    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    /**
     * Text shown for the online state, kept apart from the int online_status, and no code here
     * keeps the two consistent.
     */
    public String getOnline_status_text() {
        return online_status_text;
    }

    public void setOnline_status_text(String online_status_text) {
        this.online_status_text = online_status_text;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    /**
     * The getter keeps the field's is_ prefix, which gives the name isIs_ringed; renaming the
     * field would also rename this accessor.
     */
    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isRealAuthPerson() {
        // For example, real_person_status 1 gives true, and 0 or 2 gives false.
        return real_person_status == 1;
    }

    /**
     * A String, not an int, so the count is passed through as text.
     */
    public String getAudio_like_num() {
        return audio_like_num;
    }

    public void setAudio_like_num(String audio_like_num) {
        this.audio_like_num = audio_like_num;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * Stores the given album list by reference, like the menu setters.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public String getVideo_price_text() {
        return video_price_text;
    }

    public void setVideo_price_text(String video_price_text) {
        this.video_price_text = video_price_text;
    }

    /**
     * The int code and cover_status_text are set independently, and nothing here derives one from
     * the other.
     */
    public int getCover_status() {
        return cover_status;
    }

    public void setCover_status(int cover_status) {
        this.cover_status = cover_status;
    }

    public String getCover_status_text() {
        return cover_status_text;
    }

    public void setCover_status_text(String cover_status_text) {
        this.cover_status_text = cover_status_text;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(int guard_status) {
        this.guard_status = guard_status;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public int getRank_value() {
        return rank_value;
    }

    public void setRank_value(int rank_value) {
        this.rank_value = rank_value;
    }

    /**
     * Reports the stored flag only; it is not worked out from noble_level.
     */
    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    /**
     * A camelCase field among snake_case ones, with accessors named after it.
     */
    public boolean isSealAccount() {
        return sealAccount;
    }

    public void setSealAccount(boolean sealAccount) {
        this.sealAccount = sealAccount;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public boolean isHidden_dialog_icon() {
        return hidden_dialog_icon;
    }

    public void setHidden_dialog_icon(boolean hidden_dialog_icon) {
        this.hidden_dialog_icon = hidden_dialog_icon;
    }

    /**
     * Null unless set. It holds a UserDynamic with the post's text, picture, time text and link.
     */
    public UserDynamic getNewest_feed() {
        return newest_feed;
    }

    public void setNewest_feed(UserDynamic newest_feed) {
        this.newest_feed = newest_feed;
    }

    public int getNoble_level() {
        return noble_level;
    }

    /**
     * Setting this changes the result of all four rank checks at once, since they read nothing
     * else.
     */
    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getChat_noble_icon_url() {
        return chat_noble_icon_url;
    }

    public void setChat_noble_icon_url(String chat_noble_icon_url) {
        this.chat_noble_icon_url = chat_noble_icon_url;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    /**
     * Null unless set; nothing here creates a Family on demand.
     */
    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public String getFull_noble_icon_url() {
        return full_noble_icon_url;
    }

    public void setFull_noble_icon_url(String full_noble_icon_url) {
        this.full_noble_icon_url = full_noble_icon_url;
    }

    /**
     * The three-argument constructor can also set this, alongside the id and noble level.
     */
    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getAuth_status_text() {
        return auth_status_text;
    }

    public void setAuth_status_text(String auth_status_text) {
        this.auth_status_text = auth_status_text;
    }

    /**
     * A flag held on this object only; selecting one user does not clear it on another.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Shares the LevelInfo type with liveInfo, but the two fields hold separate objects.
     */
    public LevelInfo getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(LevelInfo fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public void setRank_value_text(String rank_value_text) {
        this.rank_value_text = rank_value_text;
    }

    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public void setSub_noble_icon_url(String sub_noble_icon_url) {
        this.sub_noble_icon_url = sub_noble_icon_url;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public void setGuard_info(GuardInfo guard_info) {
        this.guard_info = guard_info;
    }

    /**
     * A camelCase flag, so its accessors are isHiddenMyGuard and setHiddenMyGuard rather than
     * snake_case names.
     */
    public boolean isHiddenMyGuard() {
        return hiddenMyGuard;
    }

    public void setHiddenMyGuard(boolean hiddenMyGuard) {
        this.hiddenMyGuard = hiddenMyGuard;
    }

    /**
     * Null unless set, like the other nested objects here.
     */
    public MountInfo getMount_info() {
        return mount_info;
    }

    public void setMount_info(MountInfo mount_info) {
        this.mount_info = mount_info;
    }

    /**
     * Follows the same is_ prefix naming as isIs_ringed.
     */
    public boolean isIs_operator() {
        return is_operator;
    }

    public void setIs_operator(boolean is_operator) {
        this.is_operator = is_operator;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    /**
     * A plain flag on the user, unrelated to RoomChat.isForbidden, which reads a chat's
     * content_type instead.
     */
    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }
}
