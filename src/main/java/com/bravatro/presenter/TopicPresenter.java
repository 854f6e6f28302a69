/*
 * Loads topic suggestions for a chat through the chat controller and holds the latest tabs and the
 * latest batch of topics for the view to read. loadTabs stores the keyword and asks with no
 * category and page 0. loadTopics reuses that keyword with the category from setCategoryId and the
 * caller's page. Each reply replaces the held topics rather than adding to them.
 */
package com.bravatro.presenter;

import com.app.controller.AppControllers;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.presenter.BasePresenter;
import com.bravatro.view.TopicView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads topic suggestions for a chat: the categories, then a batch of one category; each new
 * request for the same category gets the next batch.
 */
public class TopicPresenter extends BasePresenter {
    private final TopicView view;
    private final List<TopicTab> tabs = new ArrayList<>();
    private final List<Topic> topics = new ArrayList<>();
    private String keyword;
    private int categoryId;

    public TopicPresenter(TopicView view) {
        this.view = view;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void loadTabs(String keyword) {
        this.keyword = keyword;
        // One reply carries both the tabs and a batch of topics, so this one request fills both
        // lists.
        AppControllers.getChatController().requestTopics(keyword, "", 0, new RequestDataCallback<TopicListP>(this) {
            @Override
            public void dataCallback(TopicListP reply) {
                view.requestDataFinish();
                if (checkCallbackData(reply, true) && reply.isSuccess()) {
                    tabs.clear();
                    tabs.addAll(reply.getTabs());
                    showTopics(reply);
                    view.showTopicTabs(tabs);
                }
            }
        });
    }

    /** The next batch of the current category. */
    public void loadTopics(int page) {
        // keyword is null until loadTabs has run.
        AppControllers.getChatController().requestTopics(keyword, String.valueOf(categoryId), page, new RequestDataCallback<TopicListP>(this) {
            @Override
            public void dataCallback(TopicListP reply) {
                if (checkCallbackData(reply, true) && reply.isSuccess()) {
                    showTopics(reply);
                    view.setLoading(false);
                }
            }
        });
    }

    private void showTopics(TopicListP reply) {
        // The list is cleared even when the reply has no topics, so an empty batch leaves nothing
        // to show.
        topics.clear();
        if (reply.getTopics() != null) {
            topics.addAll(reply.getTopics());
        }
    }

    public List<TopicTab> getTabs() {
        return tabs;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public Topic getTopic(int index) {
        // An index outside the list gives null instead of throwing.
        return index >= 0 && index < topics.size() ? topics.get(index) : null;
    }
}
