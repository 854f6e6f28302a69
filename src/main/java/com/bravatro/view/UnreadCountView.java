package com.bravatro.view;

import com.app.iview.BaseView;

/**
 * Implemented by pages that display a count of unread messages.
 */
public interface UnreadCountView extends BaseView {

    /**
     * 设置未读数量
     */
    void setUnreadCount(int messageUnreadNum);
}
