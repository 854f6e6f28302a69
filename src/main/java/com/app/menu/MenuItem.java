package com.app.menu;

/**
 * An entry of an action menu: its title, the key the page tells entries apart by, and a text
 * colour (-1 for the default).
 */
public class MenuItem {
    private final String title;
    private final String key;
    private final int color;

    public MenuItem(String title, String key, int color) {
        this.title = title;
        this.key = key;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getColor() {
        return color;
    }
}
