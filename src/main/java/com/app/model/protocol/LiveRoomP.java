package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * A page of live rooms with the list's tabs and banners. The same object goes back with the next
 * request: null rooms ask for the first page, otherwise the page after current_page. The list is
 * refreshed before expired_at (seconds). selectIndex is the room a viewer opens the list on.
 */
public class LiveRoomP extends BaseProtocol {
    private List<Room> rooms;
    private List<TabMenu> tabs;
    private List<Banner> banners;
    private long expired_at;
    private int current_page;
    private int total_page;
    private int selectIndex;

    public boolean isLastPaged() {
        return current_page >= total_page;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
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

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
