package com.live.kiwi.managerandbannder;

import com.app.j.BaseView;

/**
 * 场控页面
 */
public interface ManagerView extends BaseView {
    /**
     * 显示列表状态
     */
    void showListState(boolean showEmptyView);
}
