package com.module.kiwi.fans2;

import com.app.view.BaseView;

/**
 * Called after each successful page. isEmpty is true when no fans are held.
 */
public interface FansView extends BaseView {
    void showEmptyState(boolean isEmpty);
}
