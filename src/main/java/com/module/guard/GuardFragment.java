/*
 * Shows one guard list, either the people the current user guards or the people guarding them,
 * chosen by the guard type given before creation. GuardPresenter loads the pages and calls
 * onDataLoaded, which either shows an empty page or fills the header card from GuardInfo while
 * GuardListAdapter draws the users. Tapping a row or the header avatar opens an action dialog
 * whose choices call back into the presenter. A removal reply may ask for confirmation, which is
 * shown with ConfirmDialog2. The presenter's selected user id links the dialog, the gift panel and
 * the confirmation step.
 */
package com.module.guard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.dialog.ActionDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.listener.SingleClickListener;
import com.app.menu.MenuItem;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.GiftView;
import com.flyco.tablayout.SlidingTabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GuardFragment extends BaseFragment implements GuardView {

    /**
     * Keys compared with MenuItem.getKey in the action dialog's click handler.
     */
    private static String upIntimacyAction = "up_intimacy";
    private static String releaseGuardAction = "release_guard";
    private static String tailInfoAction = "tail_info";
    private static String deleteGuardAction = "delete_guard";
    private static String anonymousGuardAction = "anonymous_guard";
    private static String releaseAnonymousGuardAction = "release_anonymous_guard";

    private GuardPresenter presenter;
    private ImageLoader imageLoader;
    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private GuardListAdapter adapter;

    /**
     * Set through setGuardType and copied to the presenter in onBeforeCreate. It is compared with
     * GuardInfo.MY_GUARD and GuardInfo.GUARD_ME to pick texts, images and menu items, and when it
     * matches neither, those type-specific steps are skipped.
     */
    private String guardType;
    private RoundedImageView avatarImage;
    private ImageView bgImage;
    private TextView nicknameView;
    private AnsenTextView ageView;
    private ImageView nobleImage;
    private TextView noGuardView;
    private ProgressBar progressBar;
    private TextView ratioView;
    private TextView describeView;
    private TextView guardDaysView;
    private TextView emptyView;
    private GiftView giftView;

    /**
     * Supplied by the host screen through bindHeaderViews; applyTheme does nothing until they are
     * set.
     */
    private SlidingTabLayout tabLayout;
    private ImageView backView;
    private ImageView questionView;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        MLog.i("guard_tag","guardType onBeforeCreate "+guardType);
        // Overwrites the presenter's default type with this fragment's type, so setGuardType must
        // be called before creation; otherwise the fragment's null type is sent with every list
        // request.
        presenter.setGuardType(guardType);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_guard);
        super.onCreateContent(savedInstanceState);
        avatarImage = (RoundedImageView) findViewById(R.id.iv_guard_no1);
        bgImage = (ImageView) findViewById(R.id.iv_guard_bg);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        ageView = (AnsenTextView) findViewById(R.id.tv_age);
        nobleImage = (ImageView) findViewById(R.id.iv_noble);
        noGuardView = (TextView) findViewById(R.id.tv_no_guard);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ratioView = (TextView) findViewById(R.id.tv_ratio);
        describeView = (TextView) findViewById(R.id.tv_describe);
        guardDaysView = (TextView) findViewById(R.id.tv_guard_days);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        giftView = (GiftView) findViewById(R.id.giftview);
        giftView.init(getActivity(), -1, null, false);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the notifyDataSetChanged in onDataLoaded redraws the rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        // The adapter reads its rows straight from the presenter's user list, so the fragment
        // keeps no copy of the list to sync.
        recyclerView.setAdapter(adapter = new GuardListAdapter(presenter));
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        avatarImage.setOnClickListener(avatarClickListener);
        giftView.setCallback(giftCallback);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The first load starts with the progress indicator shown; the list callback ends the
        // loading state through requestDataFinish.
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the fragment becomes visible and the presenter reports needRefresh. It
        // scrolls to the top first so the rebuilt list starts at its first row, and skips the
        // scroll when there are no users.
        if (presenter != null && null != presenter && presenter.needRefresh()) {
            if (isVisible) {
                if (null != recyclerView && null != adapter && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is built once and reused. The header ImageLoader is also created here, so
        // it exists before updateHeader uses it.
        if (presenter == null) {
            presenter = new GuardPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Ends the refresh state and passes along the last-page flag of the newest result.
        requestDataFinish(presenter.getListData().isLastPaged());
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        GuardInfo guardInfo = presenter.getGuardInfo();

        // The page counts as empty only when there is no header guard and no listed user. For
        // example, a null guardInfo with 3 users still shows the header, in its no-guard form.
        applyTheme(guardInfo == null && isEmpty);
        if (guardInfo == null && isEmpty) {
            setVisibility(R.id.tv_empty, true);
            setVisibility(R.id.fragment_guard_header, false);
            Drawable drawable = null;
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                emptyView.setText("还没有守护的人");
                drawable = getResources().getDrawable(R.mipmap.icon_i_guard_avatar_bg);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                emptyView.setText("暂时没有人守护");
                drawable = getResources().getDrawable(R.mipmap.icon_guard_me_empty_bg);
            }
            if (drawable != null) {
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable is
                // sized to its own minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyView.setCompoundDrawables(null, drawable, null, null);
            }
            // Returns before updateHeader, so the hidden header keeps whatever it last showed.
            return;
        }
        setVisibility(R.id.tv_empty, false);
        setVisibility(R.id.fragment_guard_header, true);
        updateHeader(guardInfo);
    }

    /**
     * With no guard info, shows the no-guard text and background for the list type. Otherwise
     * shows the guard's avatar, name, age, noble badge, progress and intimacy texts.
     */
    private void updateHeader(GuardInfo guardInfo) {
        if (null == guardInfo) {
            avatarImage.setVisibility(View.INVISIBLE);
            setVisibility(R.id.ll_other_guard, View.VISIBLE);
            setVisibility(R.id.ll_i_guard, View.GONE);
            setVisibility(R.id.ll_progress, View.GONE);
            setVisibility(R.id.ll_describe, View.GONE);
            setVisibility(R.id.ll_nickname, View.GONE);
            setVisibility(R.id.tv_no_guard, View.VISIBLE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                noGuardView.setText("还没有守护的人");
                bgImage.setImageResource(R.mipmap.icon_i_guard_avatar_bg);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                noGuardView.setText("暂时没有人守护");
                bgImage.setImageResource(R.mipmap.icon_guard_me_empty_bg);
            }
        } else {
            avatarImage.setVisibility(View.VISIBLE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                setVisibility(R.id.ll_other_guard, View.GONE);
                setVisibility(R.id.ll_i_guard, View.VISIBLE);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                // In the guard-me list, the header uses the my-guard layout when the header
                // guard's id equals the current user's id.
                if (guardInfo.getId() == presenter.getCurrentUser().getId()) {
                    setVisibility(R.id.ll_other_guard, View.GONE);
                    setVisibility(R.id.ll_i_guard, View.VISIBLE);
                }else {
                    setVisibility(R.id.ll_other_guard, View.VISIBLE);
                    setVisibility(R.id.ll_i_guard, View.GONE);
                }
            }
            setVisibility(R.id.ll_progress, View.VISIBLE);
            setVisibility(R.id.ll_nickname, View.VISIBLE);
            setVisibility(R.id.ll_describe, View.VISIBLE);
            setVisibility(R.id.tv_no_guard, View.GONE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                bgImage.setImageResource(R.mipmap.icon_i_guard_avatar_bg);
                // An anonymous status of 1 shows the badge; INVISIBLE keeps the badge's space so
                // the header layout does not shift.
                setVisibility(R.id.iv_guard_anonymous, guardInfo.getAnonymous_status() == 1 ? View.VISIBLE : View.INVISIBLE);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                bgImage.setImageResource(R.mipmap.icon_guard_me_avatar_bg);
                setVisibility(R.id.iv_guard_tag, !TextUtils.isEmpty(guardInfo.getTag_url()) ? View.VISIBLE : View.INVISIBLE);
            }
            imageLoader.displayImage(guardInfo.getAvatar_url(), avatarImage, BaseUtil.getDefaultAvatar(guardInfo.getSex()));
            nicknameView.setText(guardInfo.getNickname());
            ageView.setText(String.valueOf(guardInfo.getAge()));
            ageView.setSelected(guardInfo.getSex() == 1, true);
            // The badge needs both the noble flag and a non-empty icon URL; otherwise it is
            // removed from the layout.
            if (guardInfo.isNoble() && !TextUtils.isEmpty(guardInfo.getNoble_icon_url())) {
                nobleImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(guardInfo.getNoble_icon_url(), nobleImage);
            } else {
                nobleImage.setVisibility(View.GONE);
            }
            // Progress is a whole percent from integer division. For example, molecule 30 and
            // denominator 120 give 30*100/120 = 25. A zero or negative denominator shows 0 instead
            // of dividing.
            if (guardInfo.getDenominator() > 0) {
                progressBar.setProgress(guardInfo.getMolecule() * 100 / guardInfo.getDenominator());
            } else {
                progressBar.setProgress(0);
            }

            // The ratio text shows the raw numbers, for example 30 and 120, while the bar shows
            // the percent.
            ratioView.setText(getResString(R.string.guard_ratio, "" + guardInfo.getMolecule(), "" + guardInfo.getDenominator()));
            describeView.setText(guardInfo.getDescribe());
            guardDaysView.setText(getResString(R.string.guard_days, "" + guardInfo.getGuard_days()));
            setText(R.id.tv_guard_day_bottom, "" + guardInfo.getGuard_days());
            setText(R.id.tv_intimacy, guardInfo.getIntimacy_text());
            setText(R.id.tv_guard_level, guardInfo.getDescribe());
            setText(R.id.tv_upgrade_intimacy, guardInfo.getUpgrade_score_text());
        }
    }


    // Dark icons and text on the empty page, white ones over the header image
    public void applyTheme(boolean isNoData) {
        // Does nothing until bindHeaderViews has supplied the back view and the tab layout.
        if (null == backView || null == tabLayout) {
            return;
        }
        if (isNoData) {
            backView.setImageResource(R.mipmap.icon_back_black);
            questionView.setImageResource(R.mipmap.icon_guard_question_empty);
            tabLayout.setTextSelectColor(0xff333333);
            tabLayout.setTextUnselectColor(0xff999999);
            tabLayout.setmIndicatorStartColor(this.getActivity().getResources().getColor(R.color.main_button_bg_start));
            tabLayout.setmIndicatorEndColor(this.getActivity().getResources().getColor(R.color.main_button_bg_end));
        } else {
            backView.setImageResource(R.mipmap.icon_title_back);
            questionView.setImageResource(R.mipmap.icon_guard_question);
            tabLayout.setTextSelectColor(0xffffffff);
            tabLayout.setTextUnselectColor(0xb3ffffff);
            tabLayout.setmIndicatorStartColor(this.getActivity().getResources().getColor(R.color.white_normal));
            tabLayout.setmIndicatorEndColor(this.getActivity().getResources().getColor(R.color.white_normal));
        }
        // Redraws the tabs so the colors set above are applied.
        tabLayout.updateTabStyles();
    }

    /**
     * Same condition as the empty page in onDataLoaded: no header guard and no users.
     */
    public boolean isDataEmpty() {
        return presenter.isGuardEmpty();
    }

    /**
     * False until the first list reply passes the presenter's callback check.
     */
    public boolean hasLoaded() {
        return presenter.hasLoaded();
    }

    @Override
    public void showActionDialog(final User user) {
        // Stores the chosen user so that the gift panel and a later removal confirmation act on
        // that user.
        presenter.setSelectedUserId(user.getId());
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(""));
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            items.add(new MenuItem("提升亲密度", upIntimacyAction, R.color.black_color));
            items.add(new MenuItem("解除守护", releaseGuardAction, R.color.black_color));
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            items.add(new MenuItem("剔除守护", deleteGuardAction, R.color.black_color));
        }
        items.add(new MenuItem("查看资料", tailInfoAction, R.color.black_color));

        // The anonymous option appears only in the my-guard list, and only for users whose guard
        // status is GUARDING_KNIGHT. It offers to clear anonymity when the status is 1 and to set
        // it otherwise.
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD) && user.getGuard_status() == GuardInfo.GUARDING_KNIGHT) {
            if (user.getAnonymous_status() == 1) {
                items.add(new MenuItem("解除匿名守护", releaseAnonymousGuardAction, R.color.black_color));
            } else {
                items.add(new MenuItem("匿名守护", anonymousGuardAction, R.color.black_color));
            }
        }
        items.add(new MenuItem(getResString(R.string.cancel)));

        ActionDialog actionDialog = new ActionDialog(getContext(), items, 0, user);
        actionDialog.setOnItemClickListener(new ActionDialog.OnItemClickListener() {
            @Override
            public void itemClick(int position, MenuItem item) {
                // Items are matched by getType against the action keys; items without a key, such
                // as cancel, match nothing and trigger no action.
                if (TextUtils.equals(item.getType(), upIntimacyAction)) {
                    showGiftPanel();
                } else if (TextUtils.equals(item.getType(), releaseGuardAction)) {
                    // Action 0 is the first removal request. If the server asks for confirmation,
                    // onRemoveResult shows ConfirmDialog2, and the confirmed request is sent with
                    // action 1.
                    presenter.removeGuard(user.getId(), "my_guard", 0);
                } else if (TextUtils.equals(item.getType(), anonymousGuardAction)) {
                    presenter.setAnonymous(user.getId(), 1);
                } else if (TextUtils.equals(item.getType(), releaseAnonymousGuardAction)) {
                    presenter.setAnonymous(user.getId(), 0);
                } else if (TextUtils.equals(item.getType(), tailInfoAction)) {
                    presenter.getRouter().openUserDetailById(user.getId());
                } else if (TextUtils.equals(item.getType(), deleteGuardAction)) {
                    // The same two-step removal, applied to someone who guards the current user.
                    presenter.removeGuard(user.getId(), "guard_me", 0);
                }
            }
        });
        actionDialog.show();
    }

    @Override
    public void onRemoveResult(GuardRemove removeP, String type) {
        if(null != removeP){
            new ConfirmDialog2(getContext(), removeP.getError_reason(), type, dialogCallback).show();
        }
    }

    ConfirmDialog2.ConfirmListener dialogCallback = new ConfirmDialog2.ConfirmListener() {
        @Override
        public void onCancel(String mark) {

        }

        @Override
        public void onConfirm(String type, String input) {
            // Sends the confirmed removal with action 1 for the user stored when the menu opened.
            // It is skipped when no user is selected, since the presenter resets the id to -1
            // after an action 1 reply.
            if (presenter.getSelectedUserId() > 0) {
                presenter.removeGuard(presenter.getSelectedUserId(), type, 1);
            }
        }
    };

    private SingleClickListener avatarClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.iv_guard_no1) {
                // The header avatar opens the same menu as a row, built from the header guard
                // info; nothing happens before that info is loaded.
                GuardInfo guardInfo = presenter.getGuardInfo();
                if (null == guardInfo) {
                    return;
                }
                // Convert the header guard info into a User for the action dialog
                String json = JSON.toJSONString(guardInfo);
                // The round trip copies only fields whose JSON names match between GuardInfo and
                // User; User's other fields keep their defaults.
                User user = JSON.parseObject(json, User.class);
                showActionDialog(user);
            }
        }
    };


    private GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSelected(Gift gift) {
            // A selected gift is sent right away to the user id given in showGiftPanel.
            giftView.send(gift);
        }

        @Override
        public void onGiftSent(Gift gift) {
            // After a gift is sent, the list is reloaded from the server and the panel is hidden.
            presenter.refresh();
            giftView.setVisibility(View.GONE);
        }
    };

    /**
     * Must be called before the fragment is created, since onBeforeCreate copies this type into
     * the presenter.
     */
    public void setGuardType(String type) {
        this.guardType = type;
    }

    /**
     * Lets the host screen hand over its title-bar views so that applyTheme can switch them
     * between the dark and light styles.
     */
    public void bindHeaderViews(SlidingTabLayout tabLayout, ImageView backView, ImageView questionView) {
        this.tabLayout = tabLayout;
        this.backView = backView;
        this.questionView = questionView;
    }

    public void showGiftPanel() {
        // Opens only when a user was selected through showActionDialog. It points the panel at
        // that user and reloads the gift list before showing it.
        if (giftView != null && presenter.getSelectedUserId() > 0) {
            giftView.setUserId(presenter.getSelectedUserId());
            giftView.refreshData();
            giftView.show();
        }
    }
}
