package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;

/**
 * A tab of a list page: its title, the server path of its list (empty for the default list) and whether it opens first.
 * The page shows the tab's list in its fragment, which is not sent to the server.
 */
public class TabMenu {
    private String title;
    private String url;
    private boolean is_select;
    private transient Fragment fragment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
