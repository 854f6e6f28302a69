package com.live.kiwi.managerandbannder;

import com.app.iview.IView;

/**
 * 场控页面
 */
public interface ManagerView extends IView {
    /**
     * 显示列表状态
     */
    void showListState(boolean showEmptyView);
}
