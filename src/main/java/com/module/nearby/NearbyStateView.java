/*
 * Declares callbacks for a page change and a refresh state change.
 */
package com.module.nearby;

import com.app.iview.IView;

/**
 * 附近页面的view，处理需要的方法接口.
 */
public interface NearbyStateView extends IView {

    void onPageChanged(int position);

    void onRefreshStateChanged(boolean b);

}
