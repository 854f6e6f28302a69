/*
 * Holds one family's profile together with one page of its members and the flags is_join, sign_in
 * and manager. The member list arrives a page at a time, and isLastPaged compares the two page
 * counters to tell whether another page exists. Everything else is plain getters and setters over
 * the fields.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A family (clan).
 */
public class Family extends BaseProtocol {
    /**
     * An int id, so it stays 0 when absent.
     */
    private int id;
    private String name;
    private String avatar_url;
    /**
     * Kept as a number, while active_score_text is kept as text.
     */
    private int user_num;
    private String active_score_text;
    private String descriptions;
    private boolean is_join;
    private LevelInfo level_info;
    private TagInfo tag;
    /**
     * The page of members as given; the getter returns this list itself, so changes to it show
     * here.
     */
    private List<User> members;
    /**
     * Both counters are 0 when the fields are absent, which isLastPaged reads as the last page.
     */
    private int current_page;
    private int total_page;
    private boolean sign_in;
    private boolean manager;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public void setActive_score_text(String active_score_text) {
        this.active_score_text = active_score_text;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public void setIs_join(boolean is_join) {
        this.is_join = is_join;
    }

    public LevelInfo getLevel_info() {
        return level_info;
    }

    public void setLevel_info(LevelInfo level_info) {
        this.level_info = level_info;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    /** Whether the page of members held is the last one. */
    public boolean isLastPaged() {
        // Page 2 of 5 gives false; 5 of 5, or a current_page past total_page such as 6 of 5, gives
        // true.
        return current_page >= total_page;
    }

    public boolean isSign_in() {
        return sign_in;
    }

    public void setSign_in(boolean sign_in) {
        this.sign_in = sign_in;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
