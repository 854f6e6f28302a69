/*
 * View contract for a topic tab bar: it receives the tab list, a selected index and a loading
 * flag.
 */
package com.bravatro.view;

import com.app.iview.IView;
import com.app.model.protocol.bean.TopicTab;

import java.util.List;

public interface TopicView extends IView {

    /**
     * 展示话题栏
     *
     * @param topicTabs
     */
    void showTopicTabs(List<TopicTab> topicTabs);

    /**
     * 设置索引
     *
     * @param index
     */
    void setTabIndex(int index);

    void setLoading(boolean loading);
}
