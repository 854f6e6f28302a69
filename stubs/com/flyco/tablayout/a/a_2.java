package com.flyco.tablayout.a;

/**
 * Stand-in for a FlycoTabLayout tab entry, under the name its callers use: the tab's title and id.
 */
public class a_2 {
    private final String title;
    private final int id;

    public a_2(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
