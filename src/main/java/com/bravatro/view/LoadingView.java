/*
 * Screen contract with a single callback asking the view to refresh.
 */
package com.bravatro.view;

import com.app.iview.IView;

public interface LoadingView extends IView {

    /**
     * 请求刷新
     */
    void onRefresh();
}
