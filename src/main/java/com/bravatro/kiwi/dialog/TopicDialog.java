/*
 * A bottom dialog that lets the user pick a topic from tabs that TopicPresenter loads for a
 * keyword. The constructor shows a loading state and requests the tabs; the dialog is shown only
 * when showTopicTabs delivers them, and at that point the preselected tab's category is set.
 * Selecting a tab or pressing change-batch reloads topics for the current category, and the
 * adapter, which is built with the presenter, is refreshed on each loading change. A chosen
 * topic's content goes to TopicListener before the dialog closes, and every dismissal calls
 * onDismissed.
 */
package com.bravatro.kiwi.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.TopicAdapter;
import com.bravatro.presenter.TopicPresenter;
import com.bravatro.view.TopicView;

import java.util.ArrayList;
import java.util.List;

public class TopicDialog extends BaseDialog implements View.OnClickListener, TopicView {

    private RecyclerView recyclerView;
    private TopicPresenter presenter;
    private TopicAdapter adapter;
    private CommonTabLayout tabLayout;
    private TopicListener listener;

    /**
     * Delegates to getPresenter, so the base class and this dialog share one presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return getPresenter();
    }

    public TopicDialog(AppCompatActivity context, String keyword) {
        this(context, R.style.bottom_dialog, keyword);
    }

    public TopicDialog(AppCompatActivity context, int themeResId, String keyword) {
        super(context, themeResId);
        setContentView(R.layout.dialog_select_topic);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Anchored to the bottom of the screen at full width.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the presenter and is refreshed through notifyDataSetChanged when
        // the data changes.
        adapter = new TopicAdapter(presenter);
        recyclerView.setAdapter(adapter);

        tabLayout = (CommonTabLayout) findViewById(R.id.commonTabLayout);

        tabLayout.setOnTabSelectListener(tabListener);

        findViewById(R.id.tv_change_batch).setOnClickListener(this);

        // Loading is shown before the request, and show() waits until showTopicTabs runs.
        showLoading("", false);
        presenter.loadTabs(keyword);
    }

    private OnTabSelectListener tabListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            MLog.d("casey", "" + position);
            List<TopicTab> tabList = presenter.getTabs();
            // Positions beyond the loaded tab list are ignored; otherwise topics load for the
            // tab's category with loadTopics(1).
            if (tabList.size() > position) {
                TopicTab tab = tabList.get(position);
                presenter.setCategoryId(tab.getCategory_id());
                presenter.loadTopics(1);
            }
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    /**
     * Builds one tab entry per TopicTab. The last tab with is_select 1 sets the category and the
     * current tab; if none has it, the tab layout keeps its default.
     */
    @Override
    public void showTopicTabs(List<TopicTab> tabList) {
        ArrayList<com.flyco.tablayout.a.a_2> mTabEntities = new ArrayList<>();
        int selectIndex = -1;
        for (int i = 0; i < tabList.size(); i++) {
            TopicTab tab = tabList.get(i);
            mTabEntities.add(new com.flyco.tablayout.a.a_2(tab.getName(), tab.getCategory_id()));
            if (tab.getIs_select() == 1) {
                presenter.setCategoryId(tab.getCategory_id());
                selectIndex = i;
            }
        }
        tabLayout.setTabData2(mTabEntities);
        if (selectIndex != -1) {
            tabLayout.setCurrentTab(selectIndex);
        }
        adapter.notifyDataSetChanged();
        show();
    }

    @Override
    public void setLoading(boolean isLoading) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the topic at index; a null topic or a missing listener skips the callback, but the
     * dialog still closes.
     */
    @Override
    public void setTabIndex(int index) {
        Topic topic = presenter.getTopic(index);
        if (listener != null && topic != null) {
            listener.onTopicChosen(topic.getContent());
        }
        dismiss();
    }

    /**
     * onDismissed runs after every dismissal, including right after onTopicChosen.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();

        if (listener != null) {
            listener.onDismissed();
        }
    }

    public TopicPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TopicPresenter(this);
        }
        return presenter;
    }

    public void setListener(TopicListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Change-batch reloads topics for the current category.
        if (v.getId() == R.id.tv_change_batch) {
            presenter.loadTopics(1);
        }
    }

    public interface TopicListener {
        void onTopicChosen(String topic);

        void onDismissed();
    }
}
