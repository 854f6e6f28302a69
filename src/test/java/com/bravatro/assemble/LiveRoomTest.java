/*
 * Plays a live room between the app and other demo accounts. Those accounts act through post()
 * with their session ids, and pushesTo collects the pushes each of them receives. Helpers turn
 * pushes and view trees into conditions to wait on: pushed finds a push, texts flattens the text
 * on screen, and card, manage and page reach dialogs and pager pages. The tests cover a viewer's
 * chats, likes, gifts and end page; an anchor's viewers, managers, mutes and close; the anchor
 * card and paging to the next room; and a noble-only room. Push lists are read while holding their
 * monitor.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppControllers;
import com.app.dialog.ActionDialog;
import com.app.manager.DebugSettings;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.bravatro.assemble.activity.FinishLiveActivity;
import com.bravatro.assemble.activity.FinishSeeLiveActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.SeeLiveActivity;
import com.bravatro.assemble.activity.StartLiveActivity;
import com.live.kiwi.dialog.OpenVipDialog;
import com.live.kiwi.managerandbannder.MABDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A live room with an anchor and viewers: the app is one of them, the others are clients of the server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends AppTestBase {

    /** The first push of key that passes the check, once it has come. */
    private static JSONObject pushed(List<JSONObject> pushes, String key, java.util.function.Predicate<JSONObject> check) throws InterruptedException {
        // A one-element array holds the match, because the lambda can only capture effectively
        // final locals.
        JSONObject[] found = {null};
        waitFor(() -> {
            // The list is locked while it is scanned, so it does not change during the iteration.
            synchronized (pushes) {
                for (JSONObject push : pushes) {
                    if (key.equals(push.getString("key")) && check.test(push)) {
                        found[0] = push;
                    }
                }
            }
            // Becomes true once any push matched, which ends the wait.
            return found[0] != null;
        });
        return found[0];
    }

    private static void assertNoBlankChat(List<JSONObject> pushes) {
        // Fails if any room_chats push carried whitespace-only content, such as the "   " the
        // tests type before a real message.
        assertTrue(pushes.stream().noneMatch(push -> "room_chats".equals(push.getString("key")) && push.getString("content").trim().isEmpty()));
    }

    /** A normal room chat like the pushed one, with other content. */
    private static RoomChat chatLike(JSONObject pushed, String content) {
        // clone gives a shallow copy, so the pushed object kept in the list is left unchanged. The
        // copy keeps the push's other fields and gets new content and type normal before fastjson
        // maps it to RoomChat.
        JSONObject chat = (JSONObject) pushed.clone();
        chat.put("content", content);
        chat.put("type", "normal");
        return chat.toJavaObject(RoomChat.class);
    }

    /**
     * Walks the tree depth first and joins the text of every TextView, each followed by a newline.
     * An EditText is a TextView, so typed text counts too. Views that are neither a TextView nor a
     * ViewGroup add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void viewerChatsLikesAndGivesAndTheAnchorHearsIt() throws Exception {
        // Collects the pushes that account demo-1002, the anchor user 1002, receives; anchorSid
        // lets the test act as that anchor.
        List<JSONObject> anchor = pushesTo("demo-1002", 1002);
        String anchorSid = sessionOf("demo-1002");
        // The controller is kept so the viewer page can be destroyed once its end page has opened.
        ActivityController<SeeLiveActivity> page = watch("101", 1002);
        SeeLiveActivity live = page.get();
        // The anchor hears the viewer's entry as a room/enter chat.
        pushed(anchor, "room_chats", chat -> "room/enter".equals(chat.getString("content_type")));
        waitFor(() -> texts(live.findViewById(R.id.rl_top_view)).contains("Mateo"));
        // the heartbeat brings who is online: Lina
        waitFor(() -> "1".contentEquals(((TextView) live.findViewById(R.id.tv_onine_num)).getText()));
        View barrage = live.findViewById(R.id.barrage_view);

        // a blank chat is not sent
        ((EditText) live.findViewById(R.id.et_chat)).setText("   ");
        // No push is awaited for the blank send. assertNoBlankChat checks for it later over all of
        // the anchor's pushes.
        live.findViewById(R.id.tv_send).performClick();
        // a flying chat crosses the screen too
        live.findViewById(R.id.tv_fly).performClick();
        ((EditText) live.findViewById(R.id.et_chat)).setText("Hello from Lina");
        live.findViewById(R.id.tv_send).performClick();
        // The fly toggle was set before the send, so the chat must reach the anchor with type
        // flying.
        JSONObject hello = pushed(anchor, "room_chats", chat -> "Hello from Lina".equals(chat.getString("content")) && "flying".equals(chat.getString("type")));
        TextView flying = live.findViewById(R.id.tv_flying);
        waitFor(() -> "Hello from Lina".contentEquals(flying.getText()));
        // The anchor's own chat goes straight to the server. Both it and Lina's chat must then
        // appear in the barrage.
        post("/api/rooms/send_barrage", "sid=" + anchorSid + "&room_id=101&type=normal&content_type=text/normal&content=Welcome Lina");
        waitFor(() -> {
            // Each poll moves the main looper's clock 200 ms, so the barrage's delayed steps run;
            // otherwise time on the main looper stays still.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return texts(barrage).contains("Welcome Lina") && texts(barrage).contains("Hello from Lina");
        });
        assertNoBlankChat(anchor);
        waitFor(() -> {
            // 500 ms more per poll until the flying chat has crossed and hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return flying.getVisibility() == View.GONE;
        });

        // a push of twelve chats, then one more at once: the twelve are shown and so is the next
        List<Object> burst = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            burst.add(chatLike(hello, "Burst " + i));
        }
        // notifyEvent hands the list on as a room_chats push. The single chat follows at once, so
        // it arrives while the twelve are still queued.
        DebugSettings.getInstance().notifyEvent("room_chats", 0, burst);
        DebugSettings.getInstance().notifyEvent("room_chats", 0, new ArrayList<>(List.of(chatLike(hello, "After the burst"))));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return texts(barrage).contains("After the burst");
        });

        // ten likes make a batch, which warms the room up for the anchor
        for (int i = 0; i < 10; i++) {
            live.findViewById(R.id.tv_like).performClick();
        }
        // The server sends the anchor the room with hot rank text Hot 130 after the like batch.
        pushed(anchor, "room", room -> "Hot 130".equals(room.getString("hot_rank_text")));

        live.findViewById(R.id.tv_gift).performClick();
        ViewGroup gifts = live.findViewById(R.id.ll_gifts);
        // Two gifts are offered; the first, Rose, is sent into room 101.
        waitFor(() -> gifts.getChildCount() == 2);
        gifts.getChildAt(0).performClick();
        JSONObject gift = pushed(anchor, "gift", g -> "101".equals(g.getString("room_id")));
        assertEquals("Rose", gift.getString("name"));
        // The anchor's room update shows 10 diamonds after the gift.
        pushed(anchor, "room", room -> "10".equals(room.getString("diamond_amount")));

        // the anchor ends the live: the viewer's end page opens
        post("/api/rooms/stop_live", "sid=" + anchorSid);
        // After the stop push, the viewer page finishes itself and starts its end page, which
        // Robolectric records.
        waitFor(() -> live.isFinishing());
        Intent opened = shadowOf(live).getNextStartedActivity();
        // The viewer page is destroyed before the end page is built from the recorded intent.
        page.destroy();
        // the end page: the anchor, whom Lina follows, and the lives to watch instead
        FinishSeeLiveActivity end = Robolectric.buildActivity(FinishSeeLiveActivity.class, opened).setup().get();
        waitFor(() -> "Mateo".contentEquals(((TextView) end.findViewById(R.id.tv_nickname)).getText()));
        View follow = end.findViewById(R.id.tv_follow);
        // Selected means followed, so a tap unfollows and clears it.
        assertTrue(follow.isSelected());
        follow.performClick();
        waitFor(() -> !follow.isSelected());
        ViewGroup others = end.findViewById(R.id.recyclerview);
        waitFor(() -> others.getChildCount() == 2);
        assertEquals("Yuki", ((TextView) others.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        // a room tapped while another batch loads opens among the rooms shown
        Thread.sleep(600); // the page's keys take a tap per half second
        // The batch change starts loading. The tap right after it must still open SeeLiveActivity
        // with the two rooms shown, index 1 selected, as stored under live_rooms.
        end.findViewById(R.id.tv_change_batch).performClick();
        others.getChildAt(1).performClick();
        assertEquals(SeeLiveActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
        LiveRoomP next = AppControllers.getAppController().getTypedValue("live_rooms", false);
        assertEquals(1, next.getSelectIndex());
        assertEquals(2, next.getRooms().size());
    }

    /** Taps the user card's manager action at place (0 manager, 1 mute) and confirms it. */
    private static void manage(Dialog card, int place) throws InterruptedException {
        // The manager button opens an ActionDialog. After a pick, the next dialog is a
        // confirmation, which is then confirmed.
        card.findViewById(R.id.tv_manager).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        assertTrue(actions instanceof ActionDialog);
        ((ViewGroup) actions.findViewById(R.id.ll_actions)).getChildAt(place).performClick();
        // Waits until a dialog other than the action sheet is the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != actions);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** The card of the online user at row, from the online list the top bar opens. */
    private static Dialog card(StartLiveActivity live, int row, String nickname) throws InterruptedException {
        Thread.sleep(600); // the top bar takes a tap per half second
        // The online count opens the online list dialog. It holds two rows here, Yuki and Omar.
        live.findViewById(R.id.tv_onine_num).performClick();
        Dialog online = ShadowDialog.getLatestDialog();
        ViewGroup rows = online.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(row).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // The card fills in after loading, so the nickname is awaited before the card is returned.
        waitFor(() -> nickname.equals(((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString()));
        return card;
    }

    @Test
    public void anchorSeesViewersSetsAManagerMutesAndEnds() throws Exception {
        // reply returns the Room that startLive hands its callback, so the server has 1001's live
        // before any page opens.
        Room mine = reply(callback -> AppControllers.getRoomController().startLive("", "", callback));
        // the anchor's heartbeat is given as a viewer's is; here one a second, to see the live's duration move
        assertEquals(30, mine.getReport_time());
        mine.setReport_time(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openStartLive starts the anchor page from main. Robolectric records that intent and it
        // is replayed below.
        AppControllers.getCoreController().openStartLive(mine);
        StartLiveActivity live = Robolectric.buildActivity(StartLiveActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The app's push connection must exist before the others enter, or their entry pushes
        // would not reach it.
        waitFor(() -> server.pushConnected(1001));
        List<JSONObject> yuki = pushesTo("demo-1003", 1003);
        String yukiSid = sessionOf("demo-1003");
        String omarSid = sessionOf("demo-1004");
        // Yuki and Omar enter the anchor's room as viewers.
        post("/api/rooms/request_room_by_index", "sid=" + yukiSid + "&room_id=" + mine.getId());
        post("/api/rooms/request_room_by_index", "sid=" + omarSid + "&room_id=" + mine.getId());
        // Omar is a noble: his entry shows in the noble's entry banner
        View coming = live.findViewById(R.id.member_coming);
        // Both the banner text and its SVGA background view are awaited.
        waitFor(() -> texts(coming).contains("Omar entered") && coming.findViewById(R.id.iv_coming_bg_svga) != null);
        TextView online = live.findViewById(R.id.tv_onine_num);
        waitFor(() -> "2".contentEquals(online.getText()));
        // the top bar shows how long the live has run, and the heartbeat moves it on
        TextView duration = live.findViewById(R.id.tv_duration);
        String earlier = duration.getText().toString();
        // The duration is shown as mm:ss, starting under a minute.
        assertTrue(earlier.matches("00:\\d\\d"));
        // Strings of the same mm:ss form compare in time order, so a greater string means the
        // timer moved on.
        waitFor(() -> duration.getText().toString().compareTo(earlier) > 0);
        // the VIP banner shows each of Omar's entries: it goes after the first, and comes with the next
        View vip = live.findViewById(R.id.vip_chat);
        // 500 ms per poll until the first entry's banner has gone.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return vip.getVisibility() == View.INVISIBLE;
        });
        ShadowChoreographer.setPaused(true); // the banner's animation waits while its showing is checked
        // Omar leaves for room 101 and comes back, which makes a second entry.
        post("/api/rooms/request_room_by_index", "sid=" + omarSid + "&room_id=101");
        post("/api/rooms/request_room_by_index", "sid=" + omarSid + "&room_id=" + mine.getId());
        waitFor(() -> vip.getVisibility() == View.VISIBLE);
        ShadowChoreographer.setPaused(false);

        ((EditText) live.findViewById(R.id.et_chat)).setText("   ");
        live.findViewById(R.id.tv_send).performClick();
        post("/api/rooms/send_barrage", "sid=" + yukiSid + "&room_id=" + mine.getId() + "&type=normal&content_type=text/normal&content=Hi host");
        View barrage = live.findViewById(R.id.barrage_view);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return texts(barrage).contains("Hi host");
        });
        // Yuki received no blank chat from the anchor.
        assertNoBlankChat(yuki);

        // Yuki, row 0, is made a manager (place 0), and her pushes show the set_operator action.
        // Then Omar, row 1, is muted (place 1).
        manage(card(live, 0, "Yuki"), 0);
        pushed(yuki, "room", change -> "set_operator".equals(change.getString("action")));
        manage(card(live, 1, "Omar"), 1);
        waitFor(() -> "Omar was muted".equals(ShadowToast.getTextOfLatestToast()));
        // The server now refuses Omar's chat and gives its reason in error_reason.
        JSONObject refused = post("/api/rooms/send_barrage", "sid=" + omarSid + "&room_id=" + mine.getId() + "&type=normal&content_type=text/normal&content=Hey");
        assertEquals("You are muted in this room", refused.getString("error_reason"));

        // Each pass opens the more menu and then either the manager list for Yuki or the muted
        // list for Omar. Each is an MABDialog with exactly that one name.
        for (String list : new String[]{"Yuki", "Omar"}) {
            live.findViewById(R.id.tv_more).performClick();
            ShadowDialog.getLatestDialog().findViewById("Yuki".equals(list) ? R.id.tv_manager : R.id.tv_banded).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown instanceof MABDialog);
            ViewGroup rows = shown.findViewById(R.id.recyclerview);
            waitFor(() -> rows.getChildCount() == 1);
            assertEquals(list, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
            // It is dismissed so that the next pass finds its own dialog as the latest.
            shown.dismiss();
        }

        // The close key takes a tap per half second.
        Thread.sleep(600);
        live.findViewById(R.id.iv_close).performClick();
        waitFor(() -> live.isFinishing());
        // Viewers hear the close as a room/close chat.
        pushed(yuki, "room_chats", chat -> "room/close".equals(chat.getString("content_type")));
        // the live's log went to the server as it ended
        waitFor(() -> server.reportedLog(1001) != null && server.reportedLog(1001).contains("WS===>"));
        // The summary page comes from the intent the closing anchor page started. It shows two
        // viewers and 0 diamonds, since no gifts were sent.
        FinishLiveActivity summary = Robolectric.buildActivity(FinishLiveActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        TextView viewers = summary.findViewById(R.id.tv_live_look_num);
        waitFor(() -> "2".contentEquals(viewers.getText()));
        assertEquals("0 diamonds", ((TextView) summary.findViewById(R.id.tv_diamond_earnings)).getText().toString());
    }

    /** The current page of the viewer's pager. */
    private static View page(SeeLiveActivity live, int position) throws InterruptedException {
        // ViewPager2 keeps a RecyclerView as its first child. Pages are read through its view
        // holders, which exist only once a position is laid out.
        RecyclerView pages = (RecyclerView) ((ViewGroup) live.findViewById(R.id.vp_live)).getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void unfollowingOnTheAnchorsCardBringsFollowBackAndTheNextRoomShowsWhoIsOnline() throws Exception {
        List<JSONObject> anchor = pushesTo("demo-1002", 1002);
        // Rooms 101 and 102 are stored under live_rooms as the list the viewer pages through.
        LiveRoomP rooms = new LiveRoomP();
        rooms.setRooms(new ArrayList<>());
        for (String id : new String[]{"101", "102"}) {
            Room room = new Room();
            room.setId(id);
            rooms.getRooms().add(room);
        }
        AppControllers.getAppController().putValue("live_rooms", rooms);
        SeeLiveActivity live = Robolectric.buildActivity(SeeLiveActivity.class).setup().get();
        View top = page(live, 0).findViewById(R.id.rl_top_view);
        waitFor(() -> texts(top).contains("Mateo"));
        // The top bar's follow button is hidden while Lina follows Mateo.
        assertEquals(View.GONE, top.findViewById(R.id.tv_follow).getVisibility());

        top.findViewById(R.id.rl_anchor_info).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // On the card, selected means followed. Tapping it unfollows, and the follow button in the
        // top bar comes back.
        waitFor(() -> card.findViewById(R.id.tv_follow_state).isSelected());
        card.findViewById(R.id.tv_follow_state).performClick();
        waitFor(() -> top.findViewById(R.id.tv_follow).getVisibility() == View.VISIBLE);
        // an unfollow announces no follow
        synchronized (anchor) {
            for (JSONObject push : anchor) {
                assertTrue(!"follow".equals(push.getString("action")));
            }
        }

        // the next room shows who is online as it is entered
        ((ViewPager2) live.findViewById(R.id.vp_live)).setCurrentItem(1, false);
        View next = page(live, 1).findViewById(R.id.rl_top_view);
        waitFor(() -> "1".contentEquals(((TextView) next.findViewById(R.id.tv_onine_num)).getText()));
    }

    @Test
    public void aRoomForNoblesShowsTheVipSheet() throws Exception {
        // Room 103 is Omar's (user 1004). Entering it shows the sheet instead of the room.
        watch("103", 1004);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OpenVipDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Become a noble to watch Omar live", ((TextView) sheet.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("31", ((TextView) sheet.findViewById(R.id.tv_age)).getText().toString());
        // Tapping to open the VIP closes the sheet.
        sheet.findViewById(R.id.tv_open_vip).performClick();
        assertTrue(!sheet.isShowing());
    }
}
