/*
 * Holds one guard's display values as plain fields, each read and written only through its own
 * getter and setter, with no checks or derived values. The four constants at the end are shared
 * values for callers. Nothing inside the class reads them, so changing one changes only what
 * callers compare against.
 */
package com.app.model.protocol.bean;

/**
 * The top guard of a guard list, as its header shows it: who, their level of guarding (molecule of
 * denominator), the days and the intimacy. The list types are MY_GUARD and GUARD_ME; a row's
 * guard_status tells a knight still guarding from one already guarded.
 */
public class GuardInfo {
    /**
     * The guard's user id; an unset field reads as 0, the int default.
     */
    private int id;
    private String nickname;
    private String avatar_url;
    /**
     * sex and age are bare ints with no range check here, so any value given is kept as is.
     */
    private int sex;
    private int age;
    private String noble_icon_url;
    private boolean noble;
    /**
     * An int, not a boolean like noble, so it can hold more than two states; the class itself
     * gives no meaning to any value.
     */
    private int anonymous_status;
    private String tag_url;
    private int guard_days;
    /**
     * Nothing here divides molecule by denominator, so a denominator of 0 is stored without
     * complaint and matters only to code that forms the ratio; molecule 3 with denominator 10
     * stays as the two ints 3 and 10.
     */
    private int molecule;
    private int denominator;
    private String describe;
    /**
     * The intimacy and upgrade texts are ready-made strings; no number behind them is kept in this
     * class.
     */
    private String intimacy_text;
    private String upgrade_score_text;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public int getGuard_days() {
        return guard_days;
    }

    public void setGuard_days(int guard_days) {
        this.guard_days = guard_days;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getUpgrade_score_text() {
        return upgrade_score_text;
    }

    public void setUpgrade_score_text(String upgrade_score_text) {
        this.upgrade_score_text = upgrade_score_text;
    }

    /**
     * Being static final, these are shared by every instance and are not part of any one guard's
     * data.
     */
    public static final String MY_GUARD = "my_guard";
    public static final String GUARD_ME = "guard_me";
    public static final int GUARDING_KNIGHT = 1;
    public static final int GUARDED_KNIGHT = 2;
}
