/*
 * Callbacks LiveListPresenter uses to push tab menus, banners and the empty state to the screen.
 */
package com.live.kiwi.livelist;

import com.app.iview.IView;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface LiveListView extends IView {
    void showTabMenus(List<TabMenu> tabMenus);

    void showEmpty(boolean showEmpty);
    void showBanners(List<Banner> banners);
}
