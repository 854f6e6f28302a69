/*
 * A page of dynamics with the list's tabs. The caller keeps this object and sends it back with the
 * next request, so current_page and total_page carry the paging state from one request to the
 * next, and userId picks whose dynamics are asked for.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * A page of dynamics. The same object goes back with the next request: null feeds ask for the
 * first page; user_id names whose dynamics.
 */
public class DynamicListP extends BaseProtocol {
    private List<Dynamic> feeds;
    private int userId;
    private int current_page;
    private int total_page;
    private List<TabMenu> tabs;

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    /**
     * True once the page reached is the last one: current_page 3 with total_page 3 gives true. A
     * reply without paging fields leaves both at 0, which also reads as the last page, so paging
     * stops.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
