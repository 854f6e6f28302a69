package com.app.model.protocol.bean;

/**
 * A server prompt: its title and content, and the event sid it stands for. In a chat it is also
 * the other side's typing state (type "input_status", status 1 typing) or a new intimacy.
 */
public class InterAction {
    private String title;
    private String content;
    private String sid;
    private String type;
    private int status;
    private IntimacyInfo intimacy_info;
    private boolean guide_follow;
    private int user_id;

    public boolean isInputtStatus() {
        return "input_status".equals(type);
    }

    /** The other side closed the follow guide. */
    public boolean isRemoveGuide() {
        return "remove_guide".equals(type);
    }

    public boolean isIntimacy() {
        return "intimacy".equals(type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
