/*
 * Runs the anchor's side of a live room, with the activity itself as the LiveRoomView that live's
 * LiveRoomPresenter reports to. onCreate takes the room from the intent and hands it to the
 * presenter. It adds a camera surface when one can be made, binds the top bar and chat list, and
 * finally asks for the room's status. Updates come back through the view methods, which fill the
 * top bar, chats and banners. Ending goes through stopLive and then onRoomClosed, and the ended
 * flag lets its navigation run only once.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.xagoravideo.AgoraVideoManager;
import com.bravatro.barrage.adapter.BarrageAdapter;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.kiwi.view.MemberComingView;
import com.live.kiwi.R;
import com.live.kiwi.dialog.MoreMenuDialog;
import com.live.kiwi.live.LiveRoomPresenter;
import com.live.kiwi.live.LiveRoomView;
import com.live.kiwi.liveonlineuser.LiveOnlineUserDialog;
import com.live.kiwi.profile.UserDetailDialog;
import com.live.kiwi.ranking.LiveRankingDialog;
import com.live.kiwi.views.LiveTopView;
import com.torviren.livemessage.views.VipChatView;

import java.util.List;

/**
 * The anchor's room (AppNavigator.openStartLive hands the room over): the camera, the room's
 * chats and figures through live's LiveRoomPresenter, the viewers' cards with the anchor's
 * manager actions, and ending the live.
 */
public class StartLiveActivity extends SimpleCoreActivity implements LiveRoomView {
    /**
     * Created in onCreate with this activity as its view; later calls use its room id.
     */
    private LiveRoomPresenter presenter;
    private Room room;
    private LiveTopView topView;
    /**
     * Fed by showChats; the same adapter stays on the barrage view for the life of the page.
     */
    private ChatAdapter chatAdapter;
    /**
     * Set by the first onRoomClosed, so the summary opens and finish runs only once, whether the
     * close comes from the close button or from the presenter.
     */
    private boolean ended;
    /** The flying chat at the top goes a while after it came. */
    private final Runnable hideFlying = () -> findViewById(R.id.tv_flying).setVisibility(View.GONE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live);
        room = AppControllers.getAppController().parseExtra(getIntent());
        presenter = new LiveRoomPresenter(this);
        // The presenter gets the room before loadRoomStatus runs at the end of onCreate.
        presenter.setRoom(room);
        SurfaceView camera = AgoraVideoManager.getInstance().createSurfaceView();
        // A null surface leaves the video container empty and skips video setup; the rest of the
        // page still builds.
        if (camera != null) {
            ((ViewGroup) findViewById(R.id.video_view_container)).addView(camera);
            AgoraVideoManager.getInstance().setupVideo(camera, 1, false);
        }
        topView = findViewById(R.id.rl_top_view);
        // true binds the top bar as the anchor's; the viewer page binds it with false.
        topView.bindRoom(room, true);
        topView.setCallBack(topListener);
        BarrageView chats = findViewById(R.id.barrage_view);
        chatAdapter = new ChatAdapter();
        chats.setAdapter(chatAdapter);
        final EditText input = findViewById(R.id.et_chat);
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Empty or whitespace-only text is not sent; the box is cleared only when showBarrage
            // reports the sent message.
            if (!TextUtils.isEmpty(text)) {
                presenter.sendBarrage(false, text);
            }
        });
        findViewById(R.id.tv_more).setOnClickListener(v -> {
            MoreMenuDialog menu = new MoreMenuDialog(this);
            // The anchor's menu uses role 0, where the viewer page passes 1 for operators and 2
            // for everyone else.
            menu.setRoomInfo(presenter.getRoomId(), 0);
            menu.setListener(new MoreMenuDialog.MoreMenuListener() {
                @Override
                public void onBeautyClick() {
                    AppControllers.getCoreController().openBeautySetting();
                }
            });
            menu.show();
        });
        // Called last, so whatever the presenter reports back finds the top bar and chat adapter
        // already set up.
        presenter.loadRoomStatus();
    }

    /** A user's card, with the anchor's manager actions. */
    private void showCard(User user) {
        UserDetailDialog card = new UserDetailDialog(this, user);
        card.showUserDefault(user.getId(), presenter.getRoomId(), true);
        card.show();
    }

    private final LiveTopView.LiveTopListener topListener = new LiveTopView.LiveTopListener() {
        @Override
        public void onAnchorInfoClick(Room info) {
        }

        @Override
        public void onFollowClick(int anchorId) {
        }

        /** The anchor ends the live: the server closes the room and takes the live's log, and the summary opens. */
        @Override
        public void onCloseClick() {
            // On a null or failed reply nothing happens: the page stays open and no log is
            // reported.
            AppControllers.getRoomController().stopLive(presenter.getRoomId(), new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol reply) {
                    if (reply != null && reply.isSuccess()) {
                        // The log is reported before onRoomClosed, which sets ended and finishes
                        // the page.
                        presenter.reportLog(presenter.getRoomId());
                        onRoomClosed();
                    }
                }
            });
        }

        @Override
        public void onTopInfoClick(Room info) {
            LiveRankingDialog ranking = new LiveRankingDialog(StartLiveActivity.this);
            ranking.loadRanking(info.getId(), false);
            ranking.show();
        }

        @Override
        public void onOnlineNumClick() {
            LiveOnlineUserDialog online = new LiveOnlineUserDialog(StartLiveActivity.this);
            // The manager flag is fixed at true here; the viewer page passes the user's operator
            // state.
            online.loadUsers(presenter.getRoomId(), true);
            online.show();
        }

        @Override
        public void onRankUserClick(User user, String roomId, boolean showRank) {
            // roomId and showRank are ignored, so a ranked user opens the same card as a chat
            // sender.
            showCard(user);
        }
    };

    /** The room's chat lines; a tap opens the sender's card. */
    private class ChatAdapter extends BarrageAdapter<RoomChat> {
        ChatAdapter() {
            super(null, StartLiveActivity.this);
        }

        @Override
        public BarrageViewHolder createViewHolder(View itemView, int viewType) {
            return new BarrageViewHolder<RoomChat>(itemView) {
                @Override
                protected void onBind(RoomChat chat) {
                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(chat.getSender().getNickname());
                    ((TextView) itemView.findViewById(R.id.tv_content)).setText(chat.getContent());
                    // The listener is set again on every bind, so a recycled row opens the card of
                    // the chat it now shows.
                    itemView.setOnClickListener(v -> showCard(chat.getSender()));
                }
            };
        }

        @Override
        public int getItemLayoutId(RoomChat data) {
            // Every chat line uses the same layout, whatever its content.
            return R.layout.item_barrage_normal;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreate.
        presenter.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestDataFinish() {
    }

    @Override
    public void showRoomUpdate(Room update) {
        // Pushed updates and the room info loaded through onRoomInfoLoaded both go through
        // showFigures.
        showFigures(update);
    }

    /** The room's figures, with how long the live has run. */
    private void showFigures(Room room) {
        topView.showRoomDetail(room);
        // The duration changes only when the room carries non-empty text; otherwise the last shown
        // duration stays.
        if (!TextUtils.isEmpty(room.getDuration_text())) {
            topView.showDuration(room.getDuration_text());
        }
    }

    @Override
    public void showRank(RoomRank rank) {
        // The anchor page passes true here, where the viewer page passes false.
        topView.showRank(rank, true);
    }

    /** Chats come from the presenter's timer thread. */
    @Override
    public void showChats(List<RoomChat> chats) {
        // addList changes the view's items, so it has to run on the main thread.
        runOnUiThread(() -> chatAdapter.addList(chats));
    }

    @Override
    public void showFlyingChats(List<RoomChat> chats) {
        TextView flying = findViewById(R.id.tv_flying);
        // Only the last chat of the batch is shown; with three chats, only the third one's text
        // appears.
        flying.setText(chats.get(chats.size() - 1).getContent());
        flying.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 5000 ms countdown, so a new flying chat
        // stays for the full five seconds instead of going on an older timer.
        flying.removeCallbacks(hideFlying);
        flying.postDelayed(hideFlying, 5000);
    }

    /** Someone entered: the entry banner shows them. */
    @Override
    public void showEnterChat(RoomChat chat) {
        // The chat's sender and content are copied into a MemberGroup, the type the entry banner
        // takes.
        MemberGroup entry = new MemberGroup();
        entry.setSender(chat.getSender());
        entry.setContent(chat.getContent());
        ((MemberComingView) findViewById(R.id.member_coming)).setData(entry);
    }

    /** A mute or unmute also shows among the chats. */
    @Override
    public void showForbiddenChat(RoomChat chat) {
    }

    /** A noble entered, or someone became one: the VIP banner shows it. */
    @Override
    public void showNobleEnter(Room entry) {
        ((VipChatView) findViewById(R.id.vip_chat)).enqueue(entry);
    }

    @Override
    public void showGift(Gift gift) {
        AppControllers.getCoreController().showGift(gift);
    }

    @Override
    public void showBarrage(BarrageMessage message) {
        ((EditText) findViewById(R.id.et_chat)).setText("");
    }

    /** The live ended: the anchor's summary opens in place of the room. */
    @Override
    public void onRoomClosed() {
        if (!ended) {
            ended = true;
            // false opens the summary in the anchor's form; the viewer page passes true.
            AppControllers.getCoreController().openFinishLive(presenter.getRoomId(), false);
            finish();
        }
    }

    @Override
    public void onHostLeave() {
    }

    @Override
    public void onHostReturn() {
    }

    @Override
    public void onRoomReloaded() {
    }

    @Override
    public void onRoomInfoLoaded(Room info) {
        showFigures(info);
    }
}
