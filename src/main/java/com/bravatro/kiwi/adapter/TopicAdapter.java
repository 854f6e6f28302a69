/*
 * Reads both the count and each row's text from the presenter's topic list on every bind, so it
 * keeps no copy of the topics.
 */
package com.bravatro.kiwi.adapter;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.bravatro.kiwi.R;
import com.bravatro.presenter.TopicPresenter;
import com.bravatro.view.TopicView;

/**
 * The topics of the chosen category; a tap picks one.
 */
public class TopicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final TopicPresenter presenter;

    public TopicAdapter(TopicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, final int position) {
        holder.setText(R.id.tv_topic, presenter.getTopic(position).getContent());
        // The presenter's view is cast to TopicView, so it must be one; the tapped position
        // becomes the tab index.
        holder.itemView.setOnClickListener(v -> ((TopicView) presenter.getIView()).setTabIndex(position));
    }

    @Override
    public int getItemCount() {
        return presenter.getTopics().size();
    }
}
