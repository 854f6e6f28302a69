/*
 * Runs a one-to-one chat screen. It reads the target user from the widget parameter, leaves
 * loading, sending and chat state to ChatPresenter, and draws what the presenter pushes back
 * through the ChatView callbacks: list refreshes, the user card, red packets, banners, typing and
 * intimacy updates. Input comes from ChatInput2 callbacks (text, voice recording, and menu items
 * such as image, camera, games, red packet and gift) and from taps on messages and the header, and
 * each is forwarded to the presenter or its router. Voice messages play through the adapter's
 * shared AudioPlayer. playingPosition tracks the requested clip, so a finished download or the end
 * of a playback animation moves on to the next unplayed incoming clip. chatPresenter must already
 * exist through getPresenter before onAfterCreate runs, and onAfterCreate finishes the widget when
 * no UserForm is given.
 */
package com.draviria.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ansen.chatinput.ChatInput2;
import com.ansen.chatinput.adapter.MenuAdapter;
import com.ansen.chatinput.voice.AudioPlayer;
import com.ansen.chatinput.voice.VoiceRecordListener;
import com.app.activity.BaseWidget;
import com.app.adapter.BaseViewHolder;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppControllers;
import com.app.controller.ControllerBase;
import com.app.dialog.ActionDialog;
import com.app.dialog.ConfirmDialog;
import com.app.image.cache.ImageCacheManager;
import com.app.listener.ConfirmCallback;
import com.app.listener.SingleClickListener;
import com.app.menu.MenuItem;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.permission.PermissionChecker;
import com.app.permission.PermissionRequester;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.views.GiftView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.RemarkDialog;
import com.bravatro.kiwi.dialog.TopicDialog;
import com.bravatro.kiwi.gift.GiftSender;
import com.bravatro.kiwi.view.ScrollLayoutManager;
import com.bravatro.kiwi.view.WsTipView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatWidget extends BaseWidget implements ChatView {
    /**
     * Set only in getPresenter. onAfterCreate, onResume and the listeners use it without a null
     * check, so getPresenter must have run first; onPause alone tolerates null.
     */
    private ChatPresenter chatPresenter;
    private ScrollLayoutManager layoutManager;
    private ChatMessageAdapter adapter;
    private RecyclerView recyclerView;
    private ChatInput2 chatInput;
    private GiftView giftView;
    /**
     * Index of the voice message that was requested or is playing, or -1 when there is none.
     * playAudioAt sets it before any download, so onVoiceDownloaded plays a clip only if no other
     * was tapped meanwhile. playNextAudio advances it and resets it to -1 when the list ends or no
     * later clip matches.
     */
    private int playingPosition = -1;
    private Handler handler = new Handler();
    /**
     * True until the first onResume, which passes it to refreshOnResume and then clears it, so
     * every later resume reports false.
     */
    private boolean firstResume = true;
    /**
     * Replaced on every onNewIntent; its action field is consumed by onResume.
     */
    private UserForm userForm;
    private SVGAImageView intimacySvga;
    private WsTipView wsTipView;
    private View followView;
    /**
     * Set once the follow tip has been made visible and never cleared here. The tip therefore
     * appears at most once per widget instance, even after onNewIntent switches to another user.
     */
    private boolean followTipShown;
    /**
     * Loaded lazily by showMoreMenu and reset when onNewIntent changes the target. It stays null
     * when the chat list has no entry for the target, and the menu then leaves out the top option.
     */
    private ChatListDM chatListRecord;
    private TextView unreadCountView;

    private PagerIndicator bannerIndicator;
    private SliderLayout bannerLayout;
    /**
     * Position passed to the latest showRedPacket; the dialog's send callback reads it later.
     */
    private int redPacketPosition;
    /**
     * Created on the first add_remark click for the current target and reused after that;
     * onNewIntent drops it so a new target gets a fresh dialog.
     */
    private RemarkDialog remarkDialog;

    public ChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatWidget(Context context) {
        super(context);
    }

    @Override
    protected void onCreateContent() {
        // The layout must be loaded before any of the lookups below; each view field is found here
        // once.
        loadLayout(R.layout.chat_widget);
        wsTipView = findViewById(R.id.view_ws_tip);
        chatInput = ((ChatInput2) findViewById(R.id.chat_input));
        followView = findViewById(R.id.arl_follow);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        giftView = findViewById(R.id.giftview);
        bannerIndicator = findViewById(R.id.pagerIndicator);
        bannerLayout = findViewById(R.id.slider_banner);
        bannerLayout.setCustomIndicator(bannerIndicator);
        // Pull-down only: load more is switched off, a pull calls onRefresh, which asks the
        // presenter for more messages, and requestDataFinish stops the spinner.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        unreadCountView = findViewById(R.id.tv_unread_count);
        intimacySvga = findViewById(R.id.svg_intimacy);
        // The badge work is posted to the view, so it runs on the UI thread after this method has
        // returned.
        updateUnreadCount();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A missing parameter, or one of the wrong type, is handled like no parameter: the failed
        // cast is caught and the widget finishes without loading anything.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        if (userForm == null) {
            finish();
            return;
        }
        // The target id is set before giftView.init and the adapter are built, because
        // giftView.init reads it back from the presenter.
        chatPresenter.setSecretlySee(userForm.isSecretlySee());
        chatPresenter.setTargetUserId(userForm.userid);
        giftView.init(mActivity, chatPresenter.getTargetUserId(), null, false);
        adapter = new ChatMessageAdapter(getContext(), chatPresenter);
        recyclerView.setAdapter(adapter);
        // Height changes of the list scroll it back to the last message; see layoutChangeListener.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setUserIds(userForm.userid, chatPresenter.getSelfUser().getId());
        chatInput.setMenus(chatPresenter.getMenuList(), chatMenuListener);
        // When the presenter reports calls as hidden, both call views in the input are hidden.
        if (chatPresenter.isHideCall()) {
            chatInput.setViewVisibility(R.id.fl_iv_call, View.GONE);
            chatInput.setViewVisibility(R.id.iv_call, View.GONE);
        }
        // loadData runs before initData; onNewIntent repeats only loadData, and only for a new
        // target.
        chatPresenter.loadData();
        chatPresenter.initData();
    }

    /**
     * Shows the unread total of all other conversations on the badge. Example: totalUnReadCount
     * 120, with 5 unread for id 1, 3 for id 2 and 10 in the family chat, gives 102, which shows as
     * 99+. A total of 0 or less hides the badge. Posting to the view keeps the update on the UI
     * thread whoever calls it, including the EventBus handler.
     */
    private void updateUnreadCount() {
        unreadCountView.post(new Runnable() {
            @Override
            public void run() {
                int totalNotice = ChatListDM.totalUnReadCount;
                // the conversations with the ids 1 and 2 and the family chat are not counted
                ChatListDM system = ChatListDM.findByUserId(1);
                ChatListDM agent = ChatListDM.findByUserId(2);
                if (system != null) {
                    totalNotice = totalNotice - system.getUnReadCount();
                }
                if (agent != null) {
                    totalNotice = totalNotice - agent.getUnReadCount();
                }
                Family family = chatPresenter.getSelfUser().getFamily();
                // Only a family with a positive id is looked up. Without a family, or with id 0,
                // the total is left as it is.
                if (family != null && family.getId() > 0) {
                    ChatListDM familyChat = ChatListDM.findByUserId(family.getId());
                    if (familyChat != null) {
                        totalNotice = totalNotice - familyChat.getUnReadCount();
                    }
                }
                if (MLog.debug) {
                    MLog.d("chatlist", "update " + totalNotice);
                }
                if (totalNotice > 0) {
                    unreadCountView.setVisibility(View.VISIBLE);
                    if (totalNotice > 99) {
                        unreadCountView.setText("99+");
                    } else {
                        unreadCountView.setText("" + totalNotice);
                    }
                } else {
                    unreadCountView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gift action is consumed by clearing it, so the gift view opens once per delivered
        // parameter and not on every resume.
        if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
            onEmptyState();
        }
        chatPresenter.resume();
        chatPresenter.refreshOnResume(firstResume);
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the other lifecycle methods, this one tolerates a presenter that was never
        // created.
        if (chatPresenter != null) {
            chatPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared image cache singleton, not only the images of this chat.
        ImageCacheManager.getInstance().clear();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // userForm is replaced even when the id has not changed, so a new action such as gift
        // still takes effect on the next onResume.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        // A new intent for the same user keeps the loaded conversation. Only a different target id
        // switches the presenter and gift view, drops the previous user's record and remark
        // dialog, and reloads.
        if (userForm != null && userForm.userid != chatPresenter.getTargetUserId()) {
            chatPresenter.setTargetUserId(userForm.userid);
            chatListRecord = null;
            remarkDialog = null;
            giftView.setUserId(userForm.userid);
            chatPresenter.loadData();
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceListener);
        chatInput.setCallback(chatInputCallback);
        giftView.setCallback(giftListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.iv_close_tip, clickListener);
        setViewOnClick(R.id.svg_intimacy, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.iv_close_follow, clickListener);
        setViewOnClick(R.id.iv_left_avatar, clickListener);
        setViewOnClick(R.id.iv_right_avatar, clickListener);
    }

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            // The back arrow runs the same exitChat as the back key, then finishes.
            if (view.getId() == R.id.view_top_left) {
                exitChat();
                finish();
            } else if (view.getId() == R.id.view_top_right) {
                showMoreMenu();
            } else if (view.getId() == R.id.svg_intimacy) {
                // The intimacy page opens only once the target and its intimacy info are loaded,
                // using the click url from that info.
                if (chatPresenter.getTargetUser() == null || chatPresenter.getTargetUser().getIntimacy_info() == null) {
                    return;
                }
                chatPresenter.openIntimacyPage(chatPresenter.getTargetUser().getIntimacy_info().getClick_url());
            } else if (view.getId() == R.id.tv_follow) {
                chatPresenter.changeFollow();
            } else if (view.getId() == R.id.iv_close_follow) {
                // Hides the tip with the exit animation; the view becomes GONE only when the
                // animation ends.
                hideFollowTip();
                //服务端记录hideFollowTip
                ControllerBase.getAppController().recordAction(String.valueOf(chatPresenter.getTargetUserId()), "guide_follow", "guide_follow", 0, null);
            } else if (view.getId() == R.id.iv_left_avatar) {
                // Both intimacy avatars open profiles: the left one the signed-in user, the right
                // one the chat target.
                chatPresenter.getRouter().openUserDetailById(chatPresenter.getSelfUser().getId());
            } else if (view.getId() == R.id.iv_right_avatar) {
                chatPresenter.getRouter().openUserDetailById(chatPresenter.getTargetUserId());
            }
        }
    };

    /**
     * Builds an action sheet from the given buttons in their order, followed by one trailing item
     * in other_color. Example: a locked button with price_text 20 becomes an item with the lock
     * icon and the subtitle (20). dialogItemListener dispatches on the type copied from each
     * button; a button with an empty type gets no type set here.
     */
    public void showDialogButtons(List<DialogButton> buttons) {
        List<MenuItem> items = new ArrayList<>();
        for (DialogButton dialogButton : buttons) {
            MenuItem item = new MenuItem(dialogButton.getTitle(), R.color.black_color);
            if (dialogButton.isIs_lock()) {
                item.setIcon(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(dialogButton.getPrice_text())) {
                item.setSubTitle("(" + dialogButton.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(dialogButton.getType())) {
                item.setType(dialogButton.getType());
            }
            items.add(item);
        }
        items.add(new MenuItem("取消", R.color.other_color));
        ActionDialog actionDialog = new ActionDialog(getContext(), items);
        actionDialog.setOnItemClickListener(dialogItemListener);
        actionDialog.show();
    }

    /**
     * This sheet and showMoreMenu share the listener, so the type strings of both menus arrive
     * here. A type with no matching branch, such as cancle from showMoreMenu, does nothing.
     */
    private ActionDialog.OnItemClickListener dialogItemListener = new ActionDialog.OnItemClickListener() {
        @Override
        public void itemClick(int i, MenuItem menuItem) {
            // For video and audio, a configured tip popup takes precedence: the button is given
            // error code -2 and passed to checkCallbackData, and only without a popup does the
            // call start. These branches call the presenter directly, not this widget's startCall,
            // so that method's call and double-tap checks do not apply here.
            if ("video".equals(menuItem.getType())) {
                DialogButton dialogButton = chatPresenter.getDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    chatPresenter.checkCallbackData(dialogButton, false);
                    return;
                }
                chatPresenter.startCall("video");
            } else if ("audio".equals(menuItem.getType())) {
                DialogButton dialogButton = chatPresenter.getDialogButton("audio");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    chatPresenter.checkCallbackData(dialogButton, false);
                    return;
                }
                chatPresenter.startCall("audio");
            } else if (TextUtils.equals(menuItem.getType(), "report")) {
                chatPresenter.getRouter().reportUser(chatPresenter.getTargetUser().getId());
            } else if (TextUtils.equals(menuItem.getType(), "change_black")) {
                chatPresenter.changeBlack();
            } else if (TextUtils.equals(menuItem.getType(), "change_follow")) {
                chatPresenter.changeFollow();
            } else if (TextUtils.equals(menuItem.getType(), "look_person_info")) {
                chatPresenter.getRouter().openUserDetailById(chatPresenter.getTargetUserId());
            } else if (TextUtils.equals(menuItem.getType(), "setting_top")) {
                // showMoreMenu offers setting_top only after it has found a chatListRecord.
                chatPresenter.changeTop(chatListRecord);
            } else if (TextUtils.equals("add_remark", menuItem.getType())) {
                if (chatPresenter.getTargetUser() == null) {
                    return;
                }
                // The reused dialog has its listener set again each time it opens.
                if (remarkDialog == null) {
                    remarkDialog = new RemarkDialog(getActivity(), chatPresenter.getTargetUser());
                }
                remarkDialog.setRemarkListener(remarkListener);
                remarkDialog.show();
            }
        }
    };

    private RemarkDialog.RemarkListener remarkListener = new RemarkDialog.RemarkListener() {
        // Forwards the string from the dialog to saveRemark; cancelling does nothing.
        @Override
        public void onRemarkSaved(String selectedDate) {
            chatPresenter.saveRemark(selectedDate);
        }

        @Override
        public void onRemarkCancel() {

        }
    };

    @Override
    public void showUser(User p) {
        setText(R.id.txt_top_center, p.getShowName());
        ChatListDM.updateUserInfo(p);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
        }
    }

    @Override
    public void showAbilities(AbilitiesP p, boolean isTip) {
        if (p != null && p.getDialog() != null && p.getDialog().size() >= 1) {
            if (isTip) {
                showDialogButtons(p.getDialog());
            } else {
                DialogButton dialogButton = chatPresenter.getDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    chatPresenter.checkCallbackData(dialogButton, false);
                    return;
                }
                chatPresenter.startCall("video");
            }
        }
    }

    /**
     * Needs the target user to be loaded, or no menu opens. The labels follow the current state:
     * cancel_top when the record status is 1, otherwise open_top, and the follow and blacklist
     * entries switch with isFollowing and isBlacking.
     */
    private void showMoreMenu() {
        if (chatPresenter.getTargetUser() == null) {
            return;
        }
        if (chatListRecord == null) {
            chatListRecord = ChatListDM.findByUserId(chatPresenter.getTargetUserId());
        }
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(getString(R.string.add_remark), "add_remark", -1));
        if (chatListRecord != null) {
            menuItems.add(new MenuItem(getString(chatListRecord.getStatus() == 1 ? R.string.cancel_top : R.string.open_top), "setting_top", -1));
        }
        menuItems.add(new MenuItem(getString(R.string.find_data), "look_person_info", -1));
        menuItems.add(new MenuItem(getString(chatPresenter.getTargetUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        menuItems.add(new MenuItem(getString(chatPresenter.getTargetUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        menuItems.add(new MenuItem(getString(R.string.report), "report", -1));
        menuItems.add(new MenuItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog actionDialog = new ActionDialog(mActivity, menuItems);
        actionDialog.setOnItemClickListener(dialogItemListener);
        actionDialog.show();
    }

    /**
     * Closes the chat once the sealed-account notice from showUserCard has been confirmed.
     */
    private ConfirmCallback confirmListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        chatPresenter.loadMore();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Null-checked lookup from onCreateContent; this stops the spinner that onRefresh started.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void insertItems(int position, int count) {
        // Inserts count items starting at position without rebinding the rest of the list.
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void setListState(boolean isFinish, boolean isToBottom) {
        if (adapter != null) {
            adapter.refreshChatListDM();
            adapter.notifyDataSetChanged();
        }
        if (isToBottom) {
            scrollToBottom2();
        }
    }


    @Override
    public void scrollToBottom() {

    }


    @Override
    public void setLoading(boolean isFinish) {
        if (adapter != null) {
            adapter.refreshChatListDM();
            adapter.notifyDataSetChanged();
        }
        if (isAtBottom()) {
            scrollToBottom2();
        }
    }

    @Override
    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showUserCard(User user) {
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }
        setText(R.id.txt_top_center, user.getShowName());
        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        if (intimacyInfo == null || TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
            setVisibility(R.id.ll_center, View.VISIBLE);
            setVisibility(R.id.cl_intimacy, View.GONE);
        } else {
            showIntimacy(user, intimacyInfo);
        }
        if (!user.isHidden_dialog_icon()) {
            showCallIcon();
        }
        UserDynamic newest_publish = user.getNewest_feed();
        chatPresenter.setNewestFeed(newest_publish);
        // Reads the presenter's stored target, not the user argument.
        showFollowGuide(chatPresenter.getTargetUser().isGuide_follow());
        if (!TextUtils.isEmpty(user.getLocation_text())) {
            setText(R.id.tv_distance, user.getLocation_text());
            setVisibility(R.id.tv_distance, View.VISIBLE);
        }
        if (chatInput != null) {
            chatInput.setHint(user.getChat_placeholder());
        }
        // A sealed account shows its status text, and confirming it closes the chat through
        // confirmListener.
        if (user.isSealAccount()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), user.getStatus_text());
            confirmDialog.setConfirmText(getString(R.string.got_it));
            confirmDialog.setCallback(confirmListener);
            confirmDialog.show();
        }
    }

    /**
     * Replaces the centre header with the intimacy header: both avatars and the animation from
     * svga_url. The call icon also appears when the intimacy value is above 14: 15 shows it, 14
     * does not.
     */
    private void showIntimacy(User user, IntimacyInfo intimacyInfo) {
        if (user == null) {
            return;
        }
        setVisibility(R.id.ll_center, View.GONE);
        setVisibility(R.id.cl_intimacy, View.VISIBLE);
        displayImageWithCacheable(R.id.iv_left_avatar, chatPresenter.getSelfUser().getAvatar_url(), R.mipmap.icon_default_avatar);
        displayImageWithCacheable(R.id.iv_right_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        intimacySvga.playUrl(intimacyInfo.getSvga_url());
        setText(R.id.tv_left_level, intimacyInfo.getDescribe());
        setText(R.id.tv_intimacy_value, intimacyInfo.getIntimacy_text());
        setText(R.id.tv_right_distance, user.getLocation_text());
        if (intimacyInfo.getIntimacy() > 14) {
            showCallIcon();
        }
    }

    @Override
    public void refreshData() {
        chatInput.setContent("");
    }

    @Override
    public void addChat(Chat chat) {
        // Only a non-empty placeholder replaces the hint; otherwise the input keeps its current
        // hint.
        if (chat != null && chatInput != null && !TextUtils.isEmpty(chat.getChat_placeholder())) {
            chatInput.setHint(chat.getChat_placeholder());
        }
    }

    @Override
    public void onItemViewClick(View v, int position) {
        ChatMsgDM dm = chatPresenter.getChatMsg(position);
        if (dm.isAudio()) {
            if (CallDialogManager.getInstance().isCalling()) {
                return;
            }
            playAudioAt(position, v);
        } else if (dm.isImage()) {
            previewImage(position);
        } else if (dm.isDialogVideo()) {
            startCall("video");
        } else if (dm.isDialogAudio()) {
            startCall("audio");
        } else if (dm.isRedPacket()) {
            openRedPacket(position);
        }
    }

    private void openRedPacket(int position) {
        // Status 0 asks the presenter to check the packet, and the result comes back through
        // showRedPacket. Any other status opens the packet's client url.
        ChatMsgDM dm = chatPresenter.getChatMsg(position);
        if (dm.getRedPacket().getStatus() == 0) {
            chatPresenter.checkRedPacket(position);
        } else {
            chatPresenter.openWeex(dm.getRedPacket().getClient_url());
        }
    }

    @Override
    public void showRedPacket(RedPacket redPacket, int position) {
        // Kept in a field because the send listener runs later. The receive dialog appears only
        // for a packet at status 0 that this user did not send; otherwise the client url opens.
        this.redPacketPosition = position;
        if (redPacket.getStatus() == 0 && !chatPresenter.getChatMsg(position).isSelfSend()) {
            new RedPacketDialog(getContext(), redPacket).setSendListener(new RedPacketDialog.OnSendListener() {
                @Override
                public void onSend(RedPacket packet) {
                    chatPresenter.receiveRedPacket(packet, redPacketPosition);
                }
            }).show();
        } else {
            chatPresenter.openWeex(redPacket.getClient_url());
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {
        // A null list hides the whole banner frame. An empty list keeps the frame, and
        // setupBanners hides the slider instead.
        if (banners == null) {
            setVisibility(R.id.fl_bannner, View.GONE);
        } else {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
            SliderLayout barSlider = (SliderLayout) findViewById(R.id.slider_banner);
            setupBanners(banners, barSlider);
        }
    }

    /**
     * Replaces all sliders with one per banner, in list order, each carrying its index and its
     * redirect url as the link for bannerClickListener. Exactly one banner stops auto cycling and
     * hides the indicator; other sizes leave cycling and the indicator as they were.
     */
    public void setupBanners(List<Banner> banners, SliderLayout barSlider) {
        if (barSlider == null) {
            return;
        }
        barSlider.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            barSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView sliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                sliderView.image(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerClickListener);
                sliderView.index(i);
                sliderView.link(banners.get(i).getRedirect_url());
                barSlider.addSlider(sliderView);
            }
        } else {
            barSlider.setVisibility(View.GONE);
        }
        if (banners != null && banners.size() == 1) {
            barSlider.stopAutoCycle();
            barSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // The link is the redirect url set in setupBanners; an empty link makes the tap do
            // nothing.
            String url = slider.getLink();
            if (!TextUtils.isEmpty(url)) {
                chatPresenter.getRouter().openWebUrl(url);
            }
        }
    };

    // 开始视频或语音通话
    protected void startCall(String type) {
        // Ignored while a call is in progress or when tapped twice in quick succession; the
        // presenter does the rest.
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        chatPresenter.startCall(type);
    }

    @Override
    public void openSenderDetail(int position) {
        // Opens the profile of the sender of the message at that position.
        chatPresenter.getRouter().openUserDetailById(chatPresenter.getChatMsg(position).getSender_id());
    }

    @Override
    public void onFollowChanged() {
        // Hides only a tip that is currently shown, so a hidden view does not run the exit
        // animation.
        if (followView != null && followView.isShown()) {
            hideFollowTip();
        }
    }

    /**
     * Shows the follow tip when the target is not followed, the guide is requested and the tip has
     * not been shown yet. The zero-delay post runs it later, and following is checked again at
     * that point because it may have changed in between.
     */
    public void showFollowGuide(boolean isGuideFollow) {
        if (chatPresenter.getTargetUser() == null) {
            return;
        }
        if (!chatPresenter.getTargetUser().isFollowing() && isGuideFollow && !followTipShown) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatPresenter.getTargetUser().isFollowing()) {
                        return;
                    }
                    followTipShown = true;
                    followView.setVisibility(View.VISIBLE);
                }
            }, 0);
        }
    }

    public void hideFollowTip() {
        // clearAnimation stops any running animation first; the view stays visible until the exit
        // animation ends and only then becomes GONE.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.top_dialog_exit);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                followView.setVisibility(View.GONE);
            }
        });
        followView.clearAnimation();
        followView.startAnimation(anim);
    }

    @Override
    public void onVoiceDownloaded(int position) {
        // Hides the row's progress if the row is on screen, then plays the clip only if it is
        // still the requested one. Example: tapping 3 and then 5 before 3 has downloaded sets
        // playingPosition to 5, so the completion for 3 only hides its progress. view may be null,
        // and the clip then plays without a row.
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        if (playingPosition == position) {
            playAudioAt(position, view);
        }
    }

    @Override
    public void onVoiceDownloadFailed(int position) {
        // After the toast, playback moves on to the next unplayed incoming clip rather than
        // retrying the failed one.
        showToast("加载失败，请重试！");
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        playNextAudio();
    }

    /**
     * 显示交互提示语
     */
    @Override
    public void showInterAction(InterAction interAction) {
        // Typing status 1 shows the typing tip and any other status hides it. An intimacy update
        // with text is stored on the target and redrawn; one with empty text hides the intimacy
        // header. Every interaction then runs the follow guide check again.
        if (interAction.isInputtStatus()) {
            if (interAction.getStatus() == 1) {
                chatPresenter.showTypingTip();
            } else {
                chatPresenter.hideTypingTip();
            }
        } else if (interAction.isIntimacy()) {
            IntimacyInfo intimacyInfo = interAction.getIntimacy_info();
            if (intimacyInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
                if (chatPresenter.getTargetUser() != null) {
                    chatPresenter.getTargetUser().setIntimacy_info(intimacyInfo);
                }
                showIntimacy(chatPresenter.getTargetUser(), intimacyInfo);
            } else {
                setVisibility(R.id.cl_intimacy, View.GONE);
            }
        }
        showFollowGuide(interAction.isGuide_follow());
    }

    public boolean isAtBottom() {
        // True when the list cannot scroll further down, which also holds for a list shorter than
        // its view.
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Scrolls in two steps. The first step puts the last item at the top. Then, if that row has
     * been laid out, it is offset by the list height minus the row height, so its bottom meets the
     * bottom of the list. Example: a 1600 px list with a 200 px last row gives an offset of 1400.
     * If the row is not laid out yet, only the first step happens.
     */
    protected void scrollToBottom2() {
        int bottom = chatPresenter.getMessages().size() - 1;
        //(position,offset) position表示的是要显示item的pos，offset表示向顶部偏移了多少。
        layoutManager.scrollToPositionWithOffset(bottom, 0);
        View lastRow = layoutManager.findViewByPosition(bottom);
        if (lastRow != null) {
            layoutManager.scrollToPositionWithOffset(bottom, recyclerView.getMeasuredHeight() - lastRow.getMeasuredHeight());
        }
    }

    /**
     * Previews every image message of the chat, starting at the tapped one, which is matched by
     * message id; if no id matches, the preview starts at 0. Each entry uses the big url and the
     * type image/jpeg.
     */
    private void previewImage(int position) {
        List<ChatMsgDM> msgs = chatPresenter.getImageMessages();
        int previewPos = 0;
        List<LocalMedia> imgs = new ArrayList<>();
        for (int i = 0; i < msgs.size(); i++) {
            if (TextUtils.equals(chatPresenter.getChatMsg(position).getId(), msgs.get(i).getId())) {
                previewPos = i;
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(msgs.get(i).getImage().getBig_url());
            imgs.add(media);
        }
        PictureSelectUtil.preview(previewPos, imgs);
    }

    /**
     * Plays the voice message at position, marking it played, with its row's animation while the row
     * is on screen. A clip not downloaded yet shows its progress first; onVoiceDownloaded plays it
     * once it is there, onVoiceDownloadFailed moves on if it fails.
     */
    private void playAudioAt(int position, View v) {
        ChatMsgDM dm = chatPresenter.getChatMsg(position);
        String url = dm.getAudio().getAudio_url();
        // Set before the download check, so onVoiceDownloaded can tell whether this clip is still
        // the one wanted.
        playingPosition = position;
        // The cache path derived from the url decides the route: no file means a download, an
        // existing file means playback.
        File clip = new File(FileUtil.getCacheFilePath(url));
        if (!clip.exists()) {
            if (v != null && v.findViewById(R.id.progress_status) != null) {
                v.findViewById(R.id.progress_status).setVisibility(View.VISIBLE);
            }
            // An empty path from the download counts as failure. Both outcomes go through the
            // onVoice handlers, which either play this clip or move on.
            DownloadUtil.load(url, (path, args) -> {
                if (TextUtils.isEmpty(path)) {
                    onVoiceDownloadFailed(position);
                } else {
                    onVoiceDownloaded(position);
                }
            });
            return;
        }
        // Marked only once: a message already at status 10 is not reported to onAudioRead again.
        if (dm.getStatus() != 10) {
            dm.setStatus(10);
            chatPresenter.onAudioRead(position);
            // a payload rebinds the same row, so the animation runs on the row that is on screen
            adapter.notifyItemChanged(position, "read");
        }
        // Without a row, for example when playNextAudio picks a message that is off screen, the
        // file goes straight to the shared player and no row is bound.
        if (v == null) {
            adapter.getAudioPlayer().play(getContext(), "file://" + clip.getPath(), null, null, audioAnimationListener);
        } else {
            adapter.playAudio(url, adapter.getAudioPlayer(), (BaseViewHolder) recyclerView.getChildViewHolder(v), dm.isSelfSend(), audioAnimationListener);
        }
    }


    /**
     * Continues playback after playingPosition with the first later message that is audio, has
     * status 2 and was not sent by this user. Example: playing 4 in a list of 9, where 5 is text
     * and 6 is incoming audio at status 2, plays 6. At or past the last index, or when nothing
     * matches, playingPosition becomes -1 and playback stops.
     */
    private void playNextAudio() {
        if (playingPosition == -1) {
            return;
        }
        if (playingPosition >= chatPresenter.getMessages().size() - 1) {
            playingPosition = -1;
            return;
        }
        boolean find = false;
        for (int i = playingPosition + 1; i < chatPresenter.getMessages().size(); i++) {
            if (chatPresenter.getChatMsg(i).isAudio() && chatPresenter.getChatMsg(i).getStatus() == 2 && !chatPresenter.getChatMsg(i).isSelfSend()) {
                MLog.i("jamie", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findViewByPosition(i));
                find = true;
                playAudioAt(i, layoutManager.findViewByPosition(i));
                break;
            }
        }
        if (!find) {
            playingPosition = -1;
        }
    }

    /**
     * Shared by every clip played here. Its end callback calls playNextAudio, so playing one clip
     * after another depends on it.
     */
    private AudioPlayer.AudioAnimationListener audioAnimationListener = new AudioPlayer.AudioAnimationListener() {
        @Override
        public void onAnimationStart() {
            // Audio level 2 is set while a clip plays; resetLevel restores it on end or on error.
            SoundManager.getInstance().setAudioLevel(2);
            MLog.i("chris", "开启播放动画");
        }

        @Override
        public void onAnimationPause() {
        }

        @Override
        public void onAnimationEnd() {
            SoundManager.getInstance().resetLevel();
            playNextAudio();
            MLog.i("chris", "结束播放动画");
        }

        @Override
        public void onAnimationFrame(int frame) {

        }

        @Override
        public void onAnimationError(String errorMessage) {
            SoundManager.getInstance().resetLevel();
            // An error stops the sequence: playingPosition is reset instead of moving on to the
            // next clip.
            playingPosition = -1;
            showToast("---"+errorMessage);
        }
    };

    @Override
    public void onEmptyState() {
        if (giftView != null) {
            giftView.refreshData();
            giftView.show();
        }
    }

    private void showCallIcon() {
        // Puts the call animation on the input's call menu entry.
        if (chatInput != null) {
            chatInput.setMenuSvga("call", "chat_video_audio.svga");
        }
    }

    /**
     * Both game senders drop fast repeated taps, then pass the presenter a fixed code: 15 here and
     * 16 for dice.
     */
    protected void sendGuessingGame() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        chatPresenter.sendGame(15);
    }

    private void sendDice() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        chatPresenter.sendGame(16);
    }

    /**
     * Blocked during a call; reports image input status to the presenter before the camera opens.
     */
    protected void openCamera() {
        if (CallDialogManager.getInstance().isCalling()) {
            return;
        }
        chatPresenter.startInputStatus("image");
        PictureSelectUtil.openCamera();
    }

    /**
     * Dispatches on input menu tags, and unknown tags do nothing. send_redpacket opens the red
     * packet flow for this target through the core controller.
     */
    private MenuAdapter.ChatInputMenuListener chatMenuListener = new MenuAdapter.ChatInputMenuListener() {
        @Override
        public void onMenuItemClick(String itemTag) {
            if (TextUtils.equals(itemTag, "image")) {
                PictureSelectUtil.selectImage(1, true, false, true, 15);
            } else if (TextUtils.equals(itemTag, "camera")) {
                openCamera();
            } else if (TextUtils.equals(itemTag, "conversation")) {
                chatPresenter.openConversation(true);
            } else if (TextUtils.equals("guessing_game", itemTag)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", itemTag)) {
                sendDice();
            } else if (TextUtils.equals("send_redpacket", itemTag)) {
                AppControllers.getCoreController().showRedPacket(new RedPacket("send_redpacket", "chat", String.valueOf(chatPresenter.getTargetUserId())));
            } else if (TextUtils.equals("gift", itemTag)) {
                // The panel is closed first. With the keyboard hidden the gift view opens at once;
                // otherwise it waits for the input panel to close.
                chatInput.hidePanel();
                if (!chatInput.isSoftInputShown()) {
                    onEmptyState();
                } else {
                    // the gift view is shown once the input panel has closed
                    pendingGift = true;
                    chatInput.hideSoftInput();
                }
            }
        }
    };

    /**
     * Set only by the gift menu while the keyboard is up, and cleared by onPanelClosed when it
     * opens the gift view.
     */
    private boolean pendingGift = false;


    /**
     * Hides the gift view, then sends the chosen gift to the current target through GiftSender.
     */
    GiftView.GiftCallback giftListener = new GiftView.GiftCallback() {

        @Override
        public void onGiftSelected(Gift gift) {
            giftView.setVisibility(View.GONE);
            GiftSender.sendGift(gift, null, null, chatPresenter.getTargetUserId());
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null) {
            chatInput.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    protected ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String content) {
            // Fast repeated sends are dropped, and the type argument is unused: all content goes
            // to sendText. The edit text is then emptied directly.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            chatPresenter.sendText(content);
            if (null != chatInput) {
                chatInput.getEtContent().setText("");
            }
        }

        @Override
        public void onInputClick() {
            // Tapping the input reports text typing and scrolls to the end after a short delay.
            chatPresenter.startInputStatus("text");
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelClick(View v) {
            // Only the emoticon panel counts as text input, but any panel tap scrolls to the end.
            if (v.getId() == R.id.el_emoticon_panel) {
                chatPresenter.startInputStatus("text");
            }
            scrollToBottomDelayed();
        }

        @Override
        public void onTextChanged(CharSequence s) {
            // Typing status follows the text: empty stops it and any content starts it.
            if (TextUtils.isEmpty(s)) {
                chatPresenter.stopInputStatus("text");
            } else {
                chatPresenter.startInputStatus("text");
            }
        }

        @Override
        public void onPanelClosed() {
            // Opens the gift view the gift menu deferred, then stops the text typing status.
            if (pendingGift) {
                pendingGift = false;
                onEmptyState();
            }
            chatPresenter.stopInputStatus("text");
        }

        @Override
        public void onTopicClick() {
            // The topic dialog needs the target user to be loaded; its id is passed as a string.
            if (chatPresenter.getTargetUser() == null) {
                return;
            }
            MLog.i("alex", "显示话题库");
            TopicDialog topicDialog = new TopicDialog(getActivity(), String.valueOf(chatPresenter.getTargetUser().getId()));
            topicDialog.setListener(topicListener);
            topicDialog.show();
        }

        @Override
        public void onCallClick() {
            chatPresenter.showCallOptions();
        }
    };
    private TopicDialog.TopicListener topicListener = new TopicDialog.TopicListener() {
        @Override
        public void onTopicChosen(String selectedDate) {
            chatPresenter.sendSourceText(selectedDate, "topic");
        }

        @Override
        public void onDismissed() {
        }
    };

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // keep the last message visible when the list height changes
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };

    protected VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onRecordStart() {
            chatPresenter.startInputStatus("audio");
            adapter.stopAudio();
        }

        @Override
        public void onRecordFinished(String audioPath, long duration) {
            MLog.i("alex", "录音完成");
            chatPresenter.stopInputStatus("audio");
            chatPresenter.sendAudio(audioPath, duration);
        }

        @Override
        public void onRecordCancel() {
            chatPresenter.stopInputStatus("audio");
        }

        @Override
        public void onRecordMove() {
        }

        @Override
        public void onRecordError(String errorMsg) {
            MLog.i("alex", "录音出错啦! " + errorMsg);
            StringBuffer errorBuffer = new StringBuffer()
                    .append("uid:").append(chatPresenter.getSelfUser().getId()).append("\n\r")
                    .append(TextUtils.isEmpty(errorMsg) ? "录音出错了" : errorMsg);
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), errorBuffer.toString());
            showToast(R.string.record_error);
            chatPresenter.stopInputStatus("audio");
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("alex", "录音时间太短了。。。");
        }

        @Override
        public void onRecordTip(String s) {
            showToast(s);
        }

        @Override
        public void onRecordPause() {
        }

        @Override
        public void onRecordResume() {
        }

        @Override
        public boolean isRecordEnabled() {
            return !CallDialogManager.getInstance().isCalling();
        }

        @Override
        public boolean checkPermission() {
            if (PermissionChecker.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionRequester.getInstance().requestRecordAudio(null, true);
            return true;
        }
    };

    /**
     * Runs scrollToBottom2 100 ms later, so that a size or content change made just before has
     * time to be laid out.
     */
    protected void scrollToBottomDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom2();
            }
        }, 100);
    }

    @Subscribe
    public void onEventMainThread(Integer ev) {
        MLog.i("alex", "onEventMainThread " + ev);
        // 10 refreshes the unread badge
        if (ev == 10) {
            updateUnreadCount();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitChat();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitChat() {
        // Releases the input and posts the Integer 24 on the default EventBus; onEventMainThread
        // in this class acts only on 10.
        chatInput.release();
        EventBus.getDefault().post(24);
    }

    @Override
    public BasePresenter getPresenter() {
        if (chatPresenter == null) {
            chatPresenter = new ChatPresenter(this);
        }
        return chatPresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Code 15 sends every selected image, 909 sends
        // the first selected video with its size as widthXheight (for example 720X1280), and 28
        // sends the str extra as fast_word text when it is not empty.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> localMedia = PictureSelectUtil.getSelectResult(data);
            if (localMedia != null && localMedia.size() > 0) {
                chatPresenter.sendImages(localMedia);//多图片发送
            }
        } else if (requestCode == 909) {
            //视频发送
            List<LocalMedia> localMedia = PictureSelectUtil.getSelectResult(data);
            if (localMedia != null && localMedia.size() > 0) {
                LocalMedia vd = localMedia.get(0);
                String wh = vd.getWidth() + "X" + vd.getHeight();
                chatPresenter.sendVideo(vd.getPath(), wh);
            }
        } else if (requestCode == 28) {
            String str = data.getStringExtra("str");
            if (!TextUtils.isEmpty(str)) {
                chatPresenter.sendSourceText(str, "fast_word");
            }
        }

    }

}
