package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/** A user as the server describes it: profile, counts, wallet captions and Me-page menus. */
public class User extends BaseProtocol {
    private int id;
    private String nickname;
    private String avatar_url;
    private TagInfo tag;
    private int intimacy_num;
    private int my_follow_num;
    private int follow_me_num;
    private int friend_num;
    private String profile_nickname_color;
    private Wallet gold_info;
    private Wallet diamond_info;
    private List<AppMenu> menus;
    private List<AppMenu> top_menus;
    private String noble_icon_url;
    private int real_person_status;
    private boolean anchor;
    private int disturb_status;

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
}
