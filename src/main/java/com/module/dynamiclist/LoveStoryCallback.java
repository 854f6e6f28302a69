package com.module.dynamiclist;

import com.app.iview.IView;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * The dynamics feed as DynamicPresenter drives it.
 */
public interface LoveStoryCallback extends IView {

    /**
     * The feed changed: changed is the row to redraw, -1 for all of them, -2 for a new first page
     * (video play starts again); hideLayoutEmpty shows the empty view.
     */
    void onDynamicDataChanged(boolean hideLayoutEmpty, int changed);

    /** A greeting to the dynamic's author at position was sent. */
    void playAccostAnimation(boolean isSvga, int position);

    /** The dynamic at position was liked. */
    void playLikeAnimation(boolean isSvga, int position);

    void onTabMenusLoaded(List<TabMenu> menus);

    void showMoreDialog(Dynamic dynamic);

    void showGiftPanel(Dynamic dynamic);

    /** The love stories above the feed arrived. */
    void refreshLoveStory();
}
