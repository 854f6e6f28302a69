/*
 * Defines the callbacks NearbyPresenter uses to update the nearby screen after loading or
 * greeting.
 */
package com.module.nearby;

import com.app.iview.IView;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 附近页面的view，处理需要的方法接口.
 */
public interface NearbyView extends IView {

    void showTabs(List<TabMenu> tabs);

    void showEmptyState(boolean tips);

    void playAccostAnimation(boolean play, int position);
}
