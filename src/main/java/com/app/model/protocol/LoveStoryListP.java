package com.app.model.protocol;

import com.app.model.protocol.bean.LoveStory;

import java.util.List;

/**
 * The love stories the feed shows on top: the block's title and icon, the stories, and the page with all of them.
 */
public class LoveStoryListP extends BaseProtocol {
    private String title;
    private String icon;
    private String client_url;
    private List<LoveStory> stories;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public List<LoveStory> getStories() {
        return stories;
    }

    public void setStories(List<LoveStory> stories) {
        this.stories = stories;
    }
}
