package com.app.menu;

/**
 * One action of an ActionDialog: its title (with a subtitle and an icon, if it has them), the
 * type its listener tells the actions apart by, and its text colour (-1 for the default).
 */
public class MenuItem {
    private final String title;
    private String type;
    private final int colorRes;
    private int icon;
    private String subTitle;

    public MenuItem(String title) {
        this(title, null, -1);
    }

    public MenuItem(String title, int colorRes) {
        this(title, null, colorRes);
    }

    public MenuItem(String title, String type) {
        this(title, type, -1);
    }

    public MenuItem(String title, String type, int colorRes) {
        this.title = title;
        this.type = type;
        this.colorRes = colorRes;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
