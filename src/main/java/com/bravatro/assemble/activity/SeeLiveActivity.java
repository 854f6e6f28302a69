package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppControllers;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.views.GiftView;
import com.bravatro.kiwi.view.MemberComingView;
import com.live.kiwi.R;
import com.live.kiwi.dialog.ExitLiveDialog;
import com.live.kiwi.dialog.MoreMenuDialog;
import com.live.kiwi.dialog.OpenVipDialog;
import com.live.kiwi.liveonlineuser.LiveOnlineUserDialog;
import com.live.kiwi.seelive.LiveRoomAdapter;
import com.live.kiwi.seelive.LiveRoomCallback;
import com.live.kiwi.seelive.LiveRoomPresenter;
import com.torviren.livemessage.views.VipChatView;

import java.util.List;

/**
 * Watching live (AppNavigator.openSeeLive hands the rooms over as "live_rooms"): one page a room,
 * swiped through, each entered as it shows; the page's chats, rank and the room's pushes come
 * through seelive's LiveRoomPresenter to the callback below.
 */
public class SeeLiveActivity extends SimpleCoreActivity {
    private LiveRoomP liveRoom;
    private LiveRoomPresenter presenter;
    private ViewPager2 viewPager;
    private Room room;
    /** The room as the top bar shows it: the server's, once entered. */
    private Room shownRoom;
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_live);
        liveRoom = AppControllers.getAppController().getTypedValue("live_rooms", true);
        presenter = new LiveRoomPresenter(callback);
        LiveRoomAdapter adapter = new LiveRoomAdapter(liveRoom, this, presenter);
        viewPager = findViewById(R.id.vp_live);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter.setViewPager(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                enter(position);
            }
        });
        viewPager.setCurrentItem(liveRoom.getSelectIndex(), false);
        final EditText input = findViewById(R.id.et_chat);
        final View flying = findViewById(R.id.tv_fly);
        flying.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                presenter.sendBarrage(flying.isSelected(), text);
            }
        });
        findViewById(R.id.tv_like).setOnClickListener(v -> presenter.addLike(1));
        findViewById(R.id.tv_share).setOnClickListener(v -> presenter.requestShare(presenter.getRoomId()));
        final GiftView giftView = findViewById(R.id.gift_view);
        giftView.init(this, -1, "room", true);
        giftView.setCallback(giftView::send);
        findViewById(R.id.tv_gift).setOnClickListener(v -> {
            giftView.setUserId(room.getUser_id());
            giftView.refreshData();
            giftView.show();
        });
        findViewById(R.id.tv_more).setOnClickListener(v -> {
            MoreMenuDialog menu = new MoreMenuDialog(this);
            menu.setRoomInfo(presenter.getRoomId(), presenter.getCurrentUser().isIs_operator() ? 1 : 2);
            menu.setListener(new MoreMenuDialog.MoreMenuListener() {
                @Override
                public void onReportClick() {
                    AppControllers.getCoreController().reportUser(room.getUser_id());
                }
            });
            menu.show();
        });
    }

    private void enter(int position) {
        room = liveRoom.getRooms().get(position);
        shownRoom = room;
        hideFlying.run();
        callback.showProgress();
        // the pushes that entering brings are this room's before its answer comes
        presenter.setRoomId(room.getId());
        presenter.enterRoom(Integer.parseInt(room.getId()));
    }

    /** The flying chat at the top goes a while after it came, or with its room. */
    private final Runnable hideFlying = () -> findViewById(R.id.tv_flying).setVisibility(View.GONE);

    /** The page of a room, once the pager has laid it out. */
    private LiveRoomAdapter.RoomViewHolder page(int position) {
        RecyclerView pages = (RecyclerView) viewPager.getChildAt(0);
        return (LiveRoomAdapter.RoomViewHolder) pages.findViewHolderForAdapterPosition(position);
    }

    /** Runs on the current page once it is laid out. */
    private void onPage(PageAction action) {
        viewPager.post(() -> {
            LiveRoomAdapter.RoomViewHolder holder = page(viewPager.getCurrentItem());
            if (holder != null) {
                action.run(holder);
            }
        });
    }

    private interface PageAction {
        void run(LiveRoomAdapter.RoomViewHolder holder);
    }

    /** The room ended: its end page opens in place of this one. */
    private void openFinish() {
        if (!leaving) {
            leaving = true;
            AppControllers.getCoreController().openFinishLive(room.getId(), true);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /** The presenter's events. */
    private final LiveRoomCallback callback = new LiveRoomCallback() {
        @Override
        public void showToast(String msg) {
            Toast.makeText(SeeLiveActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showProgress() {
            findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        }

        @Override
        public void requestDataFinish() {
            findViewById(R.id.pb_loading).setVisibility(View.GONE);
        }

        /** Entered: the page shows the room, and its figures load. */
        @Override
        public void onRoomEntered(Room entered) {
            room.setFollowing(entered.isFollowing());
            shownRoom = entered;
            onPage(holder -> holder.topView.bindRoom(entered, false));
            presenter.loadRoomDetail();
        }

        /** The room's figures (profit, level, hot rank). */
        @Override
        public void onRoomDetailLoaded(Room detail) {
            onPage(holder -> holder.topView.showRoomDetail(detail));
        }

        /** The room could not be entered: a room for VIPs says so in the VIP sheet; an ended one shows the closed overlay. */
        @Override
        public void onEnterFailed(Room failed) {
            showToast(failed.getError_reason());
            if (!TextUtils.isEmpty(failed.getButton_tip())) {
                new OpenVipDialog(SeeLiveActivity.this, failed).show();
                return;
            }
            onPage(holder -> {
                holder.closeView.setRoom(room);
                holder.closeView.show();
            });
        }

        /** I am in a call: it ends, then the room is entered. */
        @Override
        public void onEnterWhileInCall(int roomId, String message) {
            showToast(message);
            presenter.endCallAndEnter(roomId);
        }

        @Override
        public void onChatsLoaded(List<RoomChat> chats) {
            runOnUiThread(() -> onPage(holder -> holder.barrageAdapter.addList(chats)));
        }

        /** Flying chats also cross the top of the screen. */
        @Override
        public void onFlyingChats(List<RoomChat> chats) {
            TextView flying = findViewById(R.id.tv_flying);
            flying.setText(chats.get(chats.size() - 1).getContent());
            flying.setVisibility(View.VISIBLE);
            flying.removeCallbacks(hideFlying);
            flying.postDelayed(hideFlying, 5000);
        }

        /** Someone entered: the entry banner shows them. */
        @Override
        public void onMemberEntered(RoomChat chat) {
            MemberGroup entry = new MemberGroup();
            entry.setSender(chat.getSender());
            entry.setContent(chat.getContent());
            ((MemberComingView) findViewById(R.id.member_coming)).setData(entry);
        }

        /** The host stepped away. */
        @Override
        public void onAnchorLeft(RoomChat chat) {
            findViewById(R.id.tv_host_leave).setVisibility(View.VISIBLE);
        }

        /** The host is back. */
        @Override
        public void onAnchorBack(RoomChat chat) {
            findViewById(R.id.tv_host_leave).setVisibility(View.GONE);
        }

        /** The live was closed. */
        @Override
        public void onLiveClosed() {
            openFinish();
        }

        /** I was kicked out. */
        @Override
        public void onKickedOut() {
            finish();
        }

        @Override
        public void onRankUpdated(RoomRank rank) {
            onPage(holder -> holder.topView.showRank(rank, false));
        }

        /** A room push with the room's new figures. */
        @Override
        public void onRoomDetailPushed(Room detail) {
            onRoomDetailLoaded(detail);
        }

        /** I was muted or may speak again. */
        @Override
        public void onSpeakStateChanged(Room change) {
            showToast(change.getContent());
        }

        /** A noble entered, or someone became one: the VIP banner shows it. */
        @Override
        public void onNobleEntered(Room entry) {
            ((VipChatView) findViewById(R.id.vip_chat)).enqueue(entry);
        }

        @Override
        public void onGiftReceived(Gift gift) {
            AppControllers.getCoreController().showGift(gift);
        }

        /** Following the anchor (from the top bar or the closed overlay) went through. */
        @Override
        public void onFollowStateChanged(boolean follow) {
            room.setFollowing(true);
            onPage(holder -> {
                holder.topView.hideFollow();
                holder.closeView.setFollowing(true);
            });
        }

        /** Unfollowing went through: Follow shows again. */
        @Override
        public void onUnfollowed() {
            room.setFollowing(false);
            shownRoom.setFollowing(false);
            onPage(holder -> {
                holder.topView.bindRoom(shownRoom, false);
                holder.closeView.setFollowing(false);
            });
        }

        /** The room heard whether I follow its anchor now (from the anchor's card). */
        @Override
        public void onRoomFollowChanged(boolean follow) {
            if (follow) {
                onFollowStateChanged(true);
            } else {
                onUnfollowed();
            }
        }

        /** Someone followed the anchor. */
        @Override
        public void onAnchorFollowed() {
        }

        @Override
        public void onChatSent(BarrageMessage message) {
            ((EditText) findViewById(R.id.et_chat)).setText("");
        }

        /** The online count was tapped: the online users, with the card's manager actions for managers. */
        @Override
        public void onShowOnlineUsers() {
            LiveOnlineUserDialog online = new LiveOnlineUserDialog(SeeLiveActivity.this);
            online.loadUsers(presenter.getRoomId(), presenter.getCurrentUser().isIs_operator());
            online.show();
        }

        /** The close button: leave, follow and leave, or stay. */
        @Override
        public void onExitRequested() {
            ExitLiveDialog exit = new ExitLiveDialog(SeeLiveActivity.this, room);
            exit.setListener(new ExitLiveDialog.ExitLiveListener() {
                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onFollowExit() {
                    presenter.followUser(room.getUser_id(), false);
                    finish();
                }

                @Override
                public void onCancelExit() {
                }
            });
            exit.show();
        }

        @Override
        public void onDestroy() {
            finish();
        }

        /** Back home from the closed overlay. */
        @Override
        public void onBackHome() {
            finish();
        }

        @Override
        public void onInviteShared(InviteShare inviteShare) {
            AppControllers.getCoreController().showShareDialog("link");
        }

        @Override
        public void onHotRecommended(RecommendHot recommendHot) {
            showToast(recommendHot.getError_reason());
        }

        @Override
        public void onHotRecommendClicked(RecommendHot recommendHot) {
            showToast(recommendHot.getError_reason());
        }

        @Override
        public void showAgoraDialog(AgoraDialog dialog) {
            CallDialogManager.getInstance().show(dialog);
        }

        @Override
        public void hideAgoraDialog(AgoraDialog dialog) {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onRoomShare(String title, String content, Room shared) {
        }
    };
}
