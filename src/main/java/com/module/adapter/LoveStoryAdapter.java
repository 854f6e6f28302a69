/*
 * Binds the love stories that DynamicPresenter holds, one item per story. The adapter keeps no
 * list of its own: the count and each story are read from the presenter, so after a new reply a
 * redraw shows it.
 */
package com.module.adapter;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.LoveStory;
import com.app.presenter.ImageLoader;
import com.module.dynamiclist.DynamicPresenter;
import com.module.dynamiclist.R;

/**
 * The love-story carousel above the feed: the couple's avatars and their story.
 */
public class LoveStoryAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final DynamicPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public LoveStoryAdapter(DynamicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_love_story;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // Position indexes the presenter's stories directly; getItemCount is zero while the story
        // list is null, so no bind happens then.
        LoveStory story = presenter.getLoveStoryListP().getStories().get(position);
        imageLoader.displayImage(story.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        imageLoader.displayImage(story.getOther_avatar_url(), holder.getImageView(R.id.iv_other_avatar));
        holder.setText(R.id.tv_content, story.getContent());
    }

    @Override
    public int getItemCount() {
        return presenter.getLoveStorySize();
    }
}
