package com.app.menu;

/**
 * An entry of an action menu: its title, the key the page tells entries apart by, and its text
 * colour as a colour resource (-1 for the default). An entry with a title only does nothing.
 */
public class MenuItem {
    private final String title;
    private final String key;
    private final int colorRes;

    public MenuItem(String title) {
        this(title, null, -1);
    }

    public MenuItem(String title, String key, int colorRes) {
        this.title = title;
        this.key = key;
        this.colorRes = colorRes;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getColorRes() {
        return colorRes;
    }
}
