/*
 * Adds two independent lists to BaseProtocol, the tabs and the topics; nothing here links a topic
 * to its tab or checks either list for null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.List;

/**
 * The topic categories and one batch of topics of a category.
 */
public class TopicListP extends BaseProtocol {
    private List<TopicTab> tabs;
    private List<Topic> topics;

    public List<TopicTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<TopicTab> tabs) {
        this.tabs = tabs;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
