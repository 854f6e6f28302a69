/*
 * View contract told a count after a greeting is sent.
 */
package com.bravatro.view;

import com.app.iview.IView;

public interface UnreadCountView extends IView {

    /**
     * 设置未读数量
     */
    void onGreetingSent(int count);
}
