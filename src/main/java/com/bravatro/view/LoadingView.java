package com.bravatro.view;

import com.app.iview.BaseView;

/**
 * Implemented by pages that can be asked to reload their content.
 */
public interface LoadingView extends BaseView {

    /**
     * 请求刷新
     */
    void onRefresh();
}
