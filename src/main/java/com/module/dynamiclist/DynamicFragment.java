/*
 * Shows a paged list of posts whose first row is a header with a love story strip, and plays one
 * inline video at a time through a single shared player view. A presenter loads pages, cached tab
 * data and love stories, then calls back here to update the adapter, end the refresh layout and
 * run like, accost and gift effects. autoPlayVideo picks a visible video row and playVideo moves
 * the player into it. The scroll listener, visibility changes and data changes all lead into that
 * path. The header sits at list position 0, so data index n is shown at list position n + 1.
 */
package com.module.dynamiclist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseViewHolder;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.dialog.ActionDialog;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.TabMenu;
import com.app.menu.MenuItem;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.module.RoundedOutlineProvider;
import com.module.adapter.LoveStoryAdapter;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.view.AutoPollRecyclerView;
import com.bravatro.kiwi.view.ListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicFragment extends ListFragment
        implements
        GiftView.GiftCallback,
        LoveStoryCallback,
        OnRefreshListener,
        OnRefreshLoadMoreListener {
    private DynamicPresenter presenter;
    private DynamicAdapter adapter;
    protected View header;
    private View loveStoryContainer;
    private ImageView titleImage;
    private AutoPollRecyclerView loveStoryRecycler;
    private LoveStoryAdapter loveStoryAdapter;
    /**
     * Feed URL passed to every refresh and load-more request. It is replaced in onCreateContent
     * from the arguments bundle.
     */
    private String dynamicUrl = "/api/feeds";
    /**
     * Drives video play from scrolling. When scrolling stops, a visible video is picked. When a
     * drag starts and the playing row has left the screen, the player is stopped and the row is
     * reset.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //滚动停止后，需要执行一次自动播放
                autoPlayVideo(recyclerView);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (playingPosition == -1) return;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // For example, if playingPosition is 2 and rows 5 to 8 are visible, 2 < 5, so the
                // player is released and the old row gets its thumbnail and play button back.
                if (playingPosition < firstItemPosition || playingPosition > lastItemPosition) {
                    // 当前播放的位置 已经不在 显示的找位置了， 就释放掉当前的
                    playingPosition = -1;
                    if (null != playingHolder) {
                        PrepareView preView = (PrepareView) playingHolder.getView(R.id.prepare_view);
                        if (null != preView) {
                            preView.getThumbView().setVisibility(View.VISIBLE);
                        }
                        /*显示播放按钮*/
                        playingHolder.setVisibility(R.id.iv_video, View.VISIBLE);
                    }
                    // The player is paused and released even if playingHolder is null, so the
                    // shared view stops whatever it was playing.
                    videoView.pause();
                    videoView.release();
                }
            }
        }
    };
    private TabMenu tabMenu;
    /**
     * 更多弹窗item点击监听
     */
    private ActionDialog.OnItemClickListener menuListener = new ActionDialog.OnItemClickListener() {
        @Override
        public void itemClick(int position, MenuItem item) {
            if (TextUtils.equals(item.getType(), "report")) {
                //点击举报
                presenter.getRouter().reportUser(currentDynamic.getUser().getId());
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                //点击拉黑
                presenter.changeBlack(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.changeFollow(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getRouter().openUserDetailById(currentDynamic.getUser().getId());
            }
        }
    };
    private GiftView giftView;
    private GiftComboView giftComboView;
    /**
     * Post whose more-menu or gift panel was opened last. The menu listener and onGiftSent read it
     * later.
     */
    private Dynamic currentDynamic;
    //记录正在播放视频的holder
    private BaseViewHolder playingHolder;
    private ImageLoader imageLoader;
    private BaseFragment parentFragment;
    private String dynamicType;

    public DynamicFragment() {

    }

    /**
     * These values are kept only in fields, not in the arguments bundle. The feed URL therefore
     * comes only from newInstance, because onCreateContent reads it from the arguments.
     */
    public DynamicFragment(TabMenu tab, BaseFragment fragment, String dynamic_type) {
        tabMenu = tab;
        parentFragment = fragment;
        dynamicType = dynamic_type;
    }

    /**
     * Stores the feed URL under "dynamic_type_key". onCreateContent reads this value into
     * dynamicUrl.
     */
    public static DynamicFragment newInstance(String dynamic_type) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString("dynamic_type_key", dynamic_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Uses the enclosing fragment as the target for finish-refresh callbacks when the
        // constructor did not supply one.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment)
            parentFragment = (BaseFragment) getParentFragment();
        // The layout is set before the super call, so the base setup can find its views in it.
        setContentView(R.layout.fragment_dynamic);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        // Without arguments the default feed is kept. With arguments, the stored value is used as
        // is.
        dynamicUrl = getArguments() == null ? "/api/feeds"
                : getArguments().getString("dynamic_type_key");
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off here, so new data comes from load-more, visibility changes
        // and explicit refresh calls.
        smartRefreshLayout.setEnableRefresh(false);
        giftComboView = (GiftComboView) findViewById(R.id.gift_combo_view);
        giftView = (GiftView) findViewById(R.id.giftview);
        giftView.setCallback(this);
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void initRecycler() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the single-item updates from like, accost and activity results
        // are applied without a change animation.
        recyclerView.setItemAnimator(null);
        listLayoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(listLayoutManager);
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The header is added after the adapter is attached, so it takes list position 0 ahead of
        // all post rows.
        initHeader();
    }

    @Override
    protected void addViewAction() {
        // The casts pick which listener interface each setter receives. This fragment implements
        // both, so one object handles refresh and load-more.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        recyclerView.addOnScrollListener(scrollListener);
        giftView.init(activity, -1, null, false);
    }

    @Override
    public void onFirstLoad() {
        className = "DynamicFragment";
        super.onFirstLoad();
        // The presenter is created here if needed, before the tab URL is set or any data is
        // requested.
        getPresenter();
        DynamicListP tabList = null;
        if (tabMenu != null) {
            presenter.setTabUrl(tabMenu.getUrl());
            // Only the selected tab tries the cached "dynamictab" value. With no cache, the first
            // load falls back to a network refresh.
            if (tabMenu.isIs_select())
                tabList = (DynamicListP) AppControllers.getAppController().getTypedValue("dynamictab", true);
        }
        if (tabList != null) {
            presenter.setCacheUrl(tabMenu != null ? tabMenu.getUrl() : "");
            presenter.showCacheData(tabList);
        } else {
            presenter.refreshData(dynamicUrl);
        }
    }

    /**
     * Same choice as onFirstLoad between cached tab data and a network refresh, but it does not
     * set a cache URL.
     */
    public void refreshDynamicList() {
        DynamicListP tabList = null;
        if (tabMenu != null) {
            presenter.setTabUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select())
                tabList = (DynamicListP) AppControllers.getAppController().getTypedValue("dynamictab", true);
        }
        if (tabList != null) {
            presenter.showCacheData(tabList);
        } else {
            presenter.refreshData(dynamicUrl);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null) {
            // Tells the parent that the refresh finished, so it can end its own refresh state.
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Branches are checked in order. A pending refresh on becoming visible wins and returns
        // early. Otherwise, going hidden pauses adapter playback. Otherwise, becoming visible
        // restores the play button and restarts autoplay.
        if (presenter != null && presenter.needRefresh() && isVisible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getDynamics().size() > 0) {
                    // Scrolls to the top before reloading, but only when posts are already shown.
                    recyclerView.scrollToPosition(0);
                }
            }
            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                presenter.setTabUrl(tabMenu.getUrl());
            }
            presenter.refreshData(dynamicUrl);
            return;
        } else if (adapter != null && !isVisible && adapter.isPlaying()) {
            adapter.pause();
        }
        // 页面可见的时候，重新开启动态视频的播放
        else if (isVisible && presenter != null) {
            // A recorded position above zero hides the play button on the held row. Any other
            // value, such as -1 for nothing playing, shows it again.
            if (playingHolder != null && playingPosition > 0) {

                playingHolder.setVisibility(R.id.iv_video, View.GONE);
            } else if (playingHolder != null) {
                /*通过显示播放按钮*/
                playingHolder.setVisibility(R.id.iv_video, View.VISIBLE);
            }
            autoPlayVideo(recyclerView);
            presenter.onPageShow();
        }
        // This runs after every branch except the early return. A gift panel left open when the
        // page hides is closed, and the parent is told with event 24.
        if (!isVisible && giftView != null && giftView.getVisibility() == View.VISIBLE) {
            giftView.setVisibility(View.GONE);
            sendCustomBus(24);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onPageShow();
    }

    /**
     * Handles integer events from the default EventBus. 18 reloads local data and redraws every
     * row. 25 closes the gift panel if it is open.
     */
    @Subscribe
    public void onEventMainThread(Integer obj) {
        int msgId = obj.intValue();
        if (msgId == 18) {
            if (null == adapter) return;
            presenter.updateLocalData();
            adapter.notifyDataSetChanged();
        } else if (msgId == 25) {
            if (giftView != null && giftView.getVisibility() == View.VISIBLE)
                giftView.setVisibility(View.GONE);
        }
    }

    //查找item中已经出现了一半的video, 并且自动播放
    private void autoPlayVideo(RecyclerView recyclerView) {

        if (recyclerView == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // For example, with rows 3 to 6 visible and rows 4 to 5 fully visible, the pass at 3
        // checks row 4 first. If post 3 (data index of row 4) is a video, row 4 plays. If not, and
        // post 2 is a video, row 3 plays. Otherwise the walk goes on to 4.
        int startNum = layoutManager.findFirstVisibleItemPosition();
        int endNum = layoutManager.findLastVisibleItemPosition();
        int firstCompletelyVisibleNum = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleNum = layoutManager.findLastCompletelyVisibleItemPosition();
        // List positions count the header above the feed, so a row's dynamic is one lower.
        // Walks the visible range from the top. The next item wins over the current one when it
        // falls within the second pair of bounds and is a video. The first match ends the loop, so
        // at most one video starts per pass.
        while (startNum <= endNum) {
            Dynamic judgeBean = presenter.getDynamic(startNum - 1);
            Dynamic secondJudgeBean = null;
            int visibleNum = startNum + 1;
            if (visibleNum >= firstCompletelyVisibleNum && visibleNum <= endNum && visibleNum <= lastCompletelyVisibleNum)
                secondJudgeBean = presenter.getDynamic(visibleNum - 1);
            if (secondJudgeBean != null && secondJudgeBean.isVideo()) {
                // The loop still stops when the next row already plays, so an earlier row cannot
                // take over the player.
                if (playingPosition != visibleNum)
                    playVideo(recyclerView, secondJudgeBean, visibleNum);
                break;
            } else if (judgeBean != null && judgeBean.isVideo() && playingPosition != startNum) {
                playVideo(recyclerView, judgeBean, startNum);
                break;
            }
            startNum++;
        }
    }

    //播放视频
    private void playVideo(RecyclerView lv, Dynamic dynamicBean, final int position) {
        MLog.i("lumen", "开始播放:" + position);
        // A missing row view or view holder also stops the call, so only rows laid out on screen
        // can receive the player.
        if (null == dynamicBean || !dynamicBean.isVideo()) {
            return;
        }
        View view = lv.getLayoutManager().findViewByPosition(position);
        if (view == null) return;
        final BaseViewHolder holder = (BaseViewHolder) view.getTag();
        if (holder == null) return;
        // Posting delays the player swap until the current scroll or data callback has returned.
        // It runs later on the main thread.
        lv.post(new Runnable() {
            @Override
            public void run() {
                // The previous holder's thumbnail is shown again before playingHolder is replaced,
                // so the old row does not stay blank.
                releaseVideoView();
                if (null != playingHolder) {
                    PrepareView preView = (PrepareView) playingHolder.getView(R.id.prepare_view);
                    if (null != preView) {
                        preView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }
                playingHolder = holder;
                if (playingHolder != null) {
                    /*通过隐藏播放按钮*/
                    playingHolder.setVisibility(R.id.iv_video, View.GONE);
                    PrepareView prepareView=(PrepareView)playingHolder.getView(R.id.prepare_view);
                    prepareView.getThumbView().setVisibility(View.VISIBLE);
                }
                videoView.setUrl(dynamicBean.getVideoForm().url);
                PrepareView prepareView = (PrepareView) playingHolder.getView(R.id.prepare_view);
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // A view can have only one parent, so the shared player is detached from the old
                // row before it is added as the first child of the new row's prepare view.
                removeFromParent(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout container = (RelativeLayout) playingHolder.getView(R.id.player_container);
                // Clips the player container to 5 dp rounded corners, which matches
                // setClipToOutline on the prepare view.
                container.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.setPlayerContainer(container, false);
                videoView.setStateChangedCallback(new IjkVideoView.PlayerStateListener() {
                    @Override
                    public void onCompletion() {
                        // Reads playingHolder when playback ends, so the play button reappears on
                        // whichever row holds the player then.
                        ImageView ivVideo = (ImageView) playingHolder.getView(R.id.iv_video);
                        ivVideo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView ijkPlayer, int currentState) {

                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView ijkPlayer, int currentState) {
                    }

                });
                MLog.i("lumen", "111 开始播放:" + position);
                videoView.start();
                // The position is recorded only after start. autoPlayVideo and the scroll listener
                // compare against it to avoid restarting the same row.
                playingPosition = position;
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.release();
        // Pairs with the registration in onCreateContent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDynamicDataChanged(boolean hideLayoutEmpty, int changed) {
        setVisibility(R.id.rl_empty, hideLayoutEmpty);
        // The paging flag from the presenter's current list decides whether load-more stays open.
        requestDataFinish(presenter.getDynamicListP().isLastPaged());
        if (adapter == null) return;
        if (changed == -1
                || changed == -2)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyItemChanged(changed);
        if (changed == -2 && recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = -1;
                    autoPlayVideo(recyclerView);
                }
            }, 50L);
        }
    }

    @Override
    public void playAccostAnimation(boolean isSvga, int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // position is a data index. Adding 1 skips the header, so post 0 is at list position
            // 1.
            View view = recyclerView.getLayoutManager().findViewByPosition(position + 1);
            if (view == null) return;
            SVGAImageView svga = view.findViewById(R.id.svga_accost);
            AnsenTextView accostText = view.findViewById(R.id.iv_svga_container);
            // The label is deselected while the animation plays and selected again when its single
            // loop ends.
            accostText.setSelected(false);
            svga.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void onFinished() {
                    accostText.setSelected(true);
                }

                @Override
                public void onRepeat() {

                }
            });
            svga.setLoops(1);
            svga.playAsset("svag_dynamic_accost.svga");
        }

    }

    /**
     * Shows the new like count at once, then hides the like icon until the one-loop animation
     * ends. After that the icon shows again in the selected state.
     */
    @Override
    public void playLikeAnimation(boolean isSvga, int position) {
        if (recyclerView != null) {
            // The same +1 header offset as in playAccostAnimation.
            View view = recyclerView.getLayoutManager().findViewByPosition(position + 1);
            if (view == null) return;
            SVGAImageView svga = view.findViewById(R.id.svga_like);
            AnsenImageView like = view.findViewById(R.id.iv_like);
            AnsenTextView likeText = view.findViewById(R.id.tv_like);
            Dynamic dynamic = presenter.getDynamic(position);
            likeText.setText(dynamic.getLike_num());
            like.setSelected(false);
            like.setVisibility(View.INVISIBLE);
            svga.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void onFinished() {
                    like.setVisibility(View.VISIBLE);
                    like.setSelected(true);
                }

                @Override
                public void onRepeat() {

                }
            });
            svga.setLoops(1);

            svga.playAsset("svag_dynamic_like.svga");
        }

    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("tavi", "onActivityResult");
        // Only request code 25 with result 200 is handled. The item index, like count and like
        // state from the extras update the presenter's post, which is then redrawn.
        if (25 == requestCode && 200 == resultCode) {
            Bundle bundle = data.getExtras();
            if (null == bundle) return;
            // A missing position defaults to 0, so the first post would be updated.
            int adapter_pos = bundle.getInt("ADAPTER_POSITION", 0);
            String like_nums = bundle.getString("LIKE_NUM");
            boolean isIslike = bundle.getBoolean("IS_LIKE", false);
            Dynamic dynamic = presenter.getDynamic(adapter_pos);
            if (null == dynamic) return;
            presenter.getDynamic(adapter_pos).setIs_like(isIslike);
            presenter.getDynamic(adapter_pos).setLike_num(like_nums);
            if (null != adapter) {
                adapter.notifyItemChanged(adapter_pos);
            }
        }
    }


    @Override
    public BasePresenter getPresenter() {
        // Created lazily, so any caller gets the same presenter bound to this fragment.
        if (null == presenter)
            presenter = new DynamicPresenter(this);
        return presenter;
    }

    @Override
    public void onTabMenusLoaded(List<TabMenu> menus) {
        if (menus != null && menus.size() > 0) {
            if (parentFragment != null) {

            }
        }
    }

    @Override
    public void showMoreDialog(Dynamic dynamic) {
        this.currentDynamic = dynamic;
        List<MenuItem> items = new ArrayList<>();
        // The follow and blacklist labels follow the user's current state, so each item acts as a
        // toggle. The type string is what menuListener acts on.
        items.add(new MenuItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new MenuItem(getString(R.string.report), "report", -1));
        items.add(new MenuItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new MenuItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog dialog = new ActionDialog(getActivity(), items);
        dialog.setOnItemClickListener(menuListener);
        dialog.show();
    }

    /**
     * Passes an event id to the parent fragment. When there is no parent, the event is only logged
     * and dropped.
     */
    public void sendCustomBus(int eventId) {
        // 调用父Fragment的方法
        CustomBus bus = new CustomBus(eventId);
        if (getParentFragment() != null) {
            ((BaseFragment) getParentFragment()).customBus(bus);
        } else {
            MLog.d("orin", "sendCustomBus getParentFragment() == null");
        }
    }

    @Override
    public void showGiftPanel(Dynamic dynamic) {
        this.currentDynamic = dynamic;
        // Event 23 tells the parent the gift panel is opening. The close paths send 24.
        sendCustomBus(23);
        giftView.setUserId(dynamic.getUser().getId());
        giftView.refreshData();
        // The panel is aimed at the post author's id, and its gift data is reloaded before it is
        // shown.
        giftView.show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The same feed URL serves refreshing and paging, so the presenter keeps the page
        // position.
        presenter.loadMoreData(dynamicUrl);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refreshData(dynamicUrl);
    }

    @Override
    public void requestDataFinish(boolean isLastPage) {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            // Ends both refresh and load-more states. On the last page the footer switches to
            // no-more-data and stops further load-more.
            smartRefreshLayout.finishRefresh();
            if (isLastPage)
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            else
                smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onGiftSelected(Gift gift) {
        giftView.send(gift);
    }

    @Override
    public void onGiftSent(Gift gift) {
        giftView.setVisibility(View.GONE);
        sendCustomBus(24);
        // The combo effect is tied to the author of currentDynamic, which was set when the panel
        // was opened in showGiftPanel.
        giftComboView.showGift(gift, null, null, currentDynamic.getUser().getId());
    }

    @Override
    public void onGiftHidden() {
        sendCustomBus(24);
    }

    /**
     * The header is inflated with the list as parent for layout params but not attached, then
     * added as the header row at position 0. The header also holds the "more" link that opens the
     * love story page's client URL.
     */
    private void initHeader() {
        header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_header, recyclerView,
                false);
        recyclerView.addHeaderView(header);
        loveStoryContainer = header.findViewById(R.id.ll_love_story_container);
        titleImage = header.findViewById(R.id.iv_title);
        loveStoryRecycler = header.findViewById(R.id.auto_recyclerview);
        loveStoryRecycler.setLayoutManager(new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false));
        loveStoryAdapter = new LoveStoryAdapter(presenter);
        loveStoryRecycler.setAdapter(loveStoryAdapter);
        View clickView = header.findViewById(R.id.tv_more);
        setViewClickListener(clickView, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Does nothing when the love story list has no client URL.
                if (!TextUtils.isEmpty(presenter.getLoveStoryListP().getClient_url())) {
                    presenter.openWeex(presenter.getLoveStoryListP().getClient_url());
                }
            }
        });
    }

    @Override
    public void refreshLoveStory() {
        // Returns early until initHeader has run, since the header views do not exist before that.
        if (loveStoryContainer == null) {
            return;
        }
        // The strip is hidden when there are no stories. Otherwise it is shown with title and
        // icon, and it auto-scrolls only above three entries: 4 stories start scrolling, 3 stop
        // it.
        if (presenter.getLoveStorySize() == 0) {
            setVisibility(loveStoryContainer, View.GONE);
        } else {
            setVisibility(loveStoryContainer, View.VISIBLE);
            if (loveStoryAdapter != null) {
                loveStoryAdapter.notifyDataSetChanged();
                // 超过3条时自动滚动
                if (presenter.getLoveStorySize() > 3) {
                    loveStoryRecycler.start();
                } else {
                    loveStoryRecycler.stop();
                }
            }
            LoveStoryListP listP = presenter.getLoveStoryListP();
            setText(R.id.tv_title, listP.getTitle());
            setVisibility(titleImage, View.VISIBLE);
            setVisibility(R.id.tv_title, View.VISIBLE);
            setVisibility(R.id.tv_more, View.VISIBLE);
            setVisibility(R.id.auto_recyclerview, View.VISIBLE);
            imageLoader.displayImage(listP.getIcon(), titleImage);
        }
    }

}
