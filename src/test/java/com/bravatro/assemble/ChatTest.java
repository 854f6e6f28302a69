/*
 * Runs the one-to-one chat between user 1001, signed in on this device, and user 1002 against the
 * local server from AppTestBase. openChat starts MainActivity, asks the core controller to open
 * the chat, and builds ChatActivity from the intent that was started. Each test acts through the
 * chat's views or ChatWidget and then waits on the looper for the local message store (ChatMsgDM,
 * ChatListDM) or the views to change. Replies are checked by message status: 1 once the server
 * took a message, -1 when it was refused. User 1002's side is reached through direct server posts
 * (mateoSends) and, once connectMateo is called, through the pushes his client gets.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppControllers;
import com.app.dialog.ActionDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.util.FileUtil;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.CommonWordsActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.TopicDialog;
import com.draviria.chat.ChatWidget;
import com.draviria.chat.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The one-to-one chat of Lina (1001, this device) with Mateo (1002), whose client listens on the push channel. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestBase {
    /** What Mateo's client was pushed: each push's first value, with its key. */
    private List<JSONObject> mateoPushes = new ArrayList<>();

    /**
     * Must come before the action under test, since only pushes that arrive after the client
     * connects are collected.
     */
    private void connectMateo() throws Exception {
        mateoPushes = pushesTo("demo-1002", 1002);
    }

    private List<String> mateoReceived(String key) {
        List<String> types = new ArrayList<>();
        // Locked because the push client's thread appends to this synchronized list; iteration
        // over such a list must hold its lock.
        synchronized (mateoPushes) {
            for (JSONObject push : mateoPushes) {
                if (push.getString("key").equals(key)) {
                    // A chat push is reduced to its type and any other push to kind plus status,
                    // e.g. kind "text" with status 1 gives "text1".
                    types.add("chat".equals(key) ? push.getString("type") : push.getString("kind") + push.getIntValue("status"));
                }
            }
        }
        return types;
    }

    /** The chat with a user, opened as the app opens it, once the user's card has come. */
    private static ChatActivity openChat(int userId) throws InterruptedException {
        // The intent ChatActivity is built from is the one openChatById started from this
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppControllers.getCoreController().openChatById(userId);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A non-empty title means the other user's card has come.
        waitFor(() -> text(chat, R.id.txt_top_center).length() > 0);
        return chat;
    }

    /** The chat with Mateo, once its first page has come. */
    private static ChatActivity openChat() throws InterruptedException {
        ChatActivity chat = openChat(1002);
        // The chat's newest page holds 10 rows.
        waitFor(() -> list(chat).getAdapter().getItemCount() == 10);
        return chat;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A key of the chat input's menu row: image, camera, conversation, guessing_game, dice, send_redpacket, gift. */
    private static View menu(Activity chat, int index) {
        return ((ViewGroup) chat.findViewById(R.id.ll_menus)).getChildAt(index);
    }

    /** What Mateo sends from his own device. */
    private void mateoSends(String path, String form) throws Exception {
        String sid = sessionOf("demo-1002");
        post(path, "sid=" + sid + "&" + form);
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.recyclerview);
    }

    private static ChatWidget widget(Activity chat) {
        // The content root's first child is the ChatWidget that holds the chat's logic.
        return (ChatWidget) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The row of the newest message, once the list has laid it out. */
    private static View lastRow(Activity chat) throws InterruptedException {
        RecyclerView list = list(chat);
        int last = list.getAdapter().getItemCount() - 1;
        // Scrolling lays the row out; findViewByPosition gives null for a row that is not laid
        // out.
        list.scrollToPosition(last);
        waitFor(() -> list.getLayoutManager().findViewByPosition(last) != null);
        return list.getLayoutManager().findViewByPosition(last);
    }

    private static ChatMsgDM lastMessage() {
        // Read from the local store, oldest first, so the last entry is the newest.
        List<ChatMsgDM> messages = ChatMsgDM.findConversation(1001, 1002);
        return messages.get(messages.size() - 1);
    }

    private static void tap(View view) {
        // Without the pause, the quick-tap check could swallow the click.
        pauseBeforeTap();
        view.performClick();
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        tap(chat.findViewById(R.id.tv_send));
    }

    private static void touch(View view, int action) {
        // A touch at (0, 0), recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theChatOpensOnTheNewestPageAndPagesBack() throws Exception {
        ChatActivity chat = openChat();
        assertEquals("Good night!", lastMessage().getTextContent());

        // Each refresh loads an older page: 10 rows, then 20, then 24, as the last page holds 4.
        widget(chat).onRefresh(null);
        waitFor(() -> list(chat).getAdapter().getItemCount() == 20);
        widget(chat).onRefresh(null);
        waitFor(() -> list(chat).getAdapter().getItemCount() == 24);
        assertEquals("Hi Lina!", ChatMsgDM.findConversation(1001, 1002).get(0).getTextContent());
    }

    @Test
    public void textPictureAndVoiceReachTheOtherSide() throws Exception {
        connectMateo();
        ChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.et_content)).setText("Tickets booked");
        // Typing alone, before any send, already pushes an interaction with kind text and status
        // 1.
        waitFor(() -> mateoReceived("interaction").contains("text1"));
        tap(chat.findViewById(R.id.tv_send));
        waitFor(() -> lastMessage().getStatus() == 1);

        File picture = new File(chat.getCacheDir(), "ticket.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // Hands the widget the picker's result as if the picture had been chosen.
        widget(chat).onActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitFor(() -> lastMessage().isImage() && lastMessage().getStatus() == 1);
        // The uploaded picture's preview is served from the server's files path.
        assertTrue(lastMessage().getImage().getPreview_url().startsWith(server.url() + "/files/"));

        // Granted so that the press-to-talk key records.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View voice = chat.findViewById(R.id.tv_voice);
        touch(voice, MotionEvent.ACTION_DOWN);
        // Held for three seconds of looper time, which gives the stored duration of 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(voice, MotionEvent.ACTION_UP);
        waitFor(() -> lastMessage().isAudio() && lastMessage().getStatus() == 1);
        assertEquals(3, lastMessage().getAudio().getDuration());

        waitFor(() -> mateoReceived("chat").size() == 3);
        assertEquals(List.of("text", "image", "audio"), mateoReceived("chat"));
        List<String> texts = server.textsSent(1001, 1002);
        // The text is third from the end, as the picture and voice messages were sent after it.
        assertEquals("Tickets booked", texts.get(texts.size() - 3));
    }

    @Test
    public void anOwnMessageIsRecalledOnBothSides() throws Exception {
        connectMateo();
        ChatActivity chat = openChat();
        type(chat, "Wrong chat, sorry");
        waitFor(() -> lastMessage().getStatus() == 1);

        // A long press on the bubble opens a popup whose first item recalls the message.
        lastRow(chat).findViewById(R.id.tv_content).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        waitFor(() -> lastMessage().isRecall());
        // The recalled row turns into a tip row.
        assertEquals("Lina recalled a message", ((TextView) lastRow(chat).findViewById(R.id.tv_tip)).getText().toString());
        waitFor(() -> mateoReceived("chat").equals(List.of("text", "recall")));
    }

    @Test
    public void aDiceThrowShowsTheServersResult() throws Exception {
        ChatActivity chat = openChat();
        // Index 4 of the menu row is the dice.
        tap(menu(chat, 4));
        waitFor(() -> lastMessage().isGameDice() && lastMessage().getStatus() == 1);
        int result = lastMessage().getGame().getResult();
        assertTrue(result >= 1 && result <= 6);

        // the throw's animation plays, then its result shows
        lastRow(chat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> lastMessage().getGame().getStatus() == 1);
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.iv_game_result).getVisibility());
    }

    @Test
    public void aRefusedMessageShowsResendAndGoesOnResend() throws Exception {
        // User 1002 blocks 1001 first, so the next message is refused with status -1.
        mateoSends("/api/users/add_black", "user_id=1001");
        ChatActivity chat = openChat();
        type(chat, "Are you there?");
        waitFor(() -> lastMessage().getStatus() == -1);
        View resend = lastRow(chat).findViewById(R.id.iv_resend);
        assertEquals(View.VISIBLE, resend.getVisibility());

        mateoSends("/api/users/remove_black", "user_id=1001");
        // With the block lifted, the resend key sends the same message again.
        resend.performClick();
        waitFor(() -> lastMessage().getStatus() == 1);
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.iv_resend).getVisibility());
        List<String> texts = server.textsSent(1001, 1002);
        assertEquals("Are you there?", texts.get(texts.size() - 1));
    }

    @Test
    public void aTopicAndAPhrasePickedInTheChatAreSent() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.tv_topic).performClick();
        TopicDialog topics = (TopicDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = topics.findViewById(R.id.recyclerview);
        // The topic dialog lists two topics from the server.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        waitFor(() -> lastMessage().getStatus() == 1);
        assertEquals("What did you have for lunch?", lastMessage().getTextContent());
        // The content JSON's source field records where the text was picked.
        assertEquals("topic", JSON.parseObject(lastMessage().getContent()).getString("source"));

        // a common phrase, picked on its page
        tap(menu(chat, 2));
        // The phrases page is built from the intent the chat started, and its result goes back
        // through receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        CommonWordsActivity phrases = Robolectric.buildActivity(CommonWordsActivity.class, opened.intent).setup().get();
        ((ViewGroup) phrases.findViewById(R.id.ll_rows)).getChildAt(1).performClick();
        shadowOf(chat).receiveResult(opened.intent, shadowOf(phrases).getResultCode(), shadowOf(phrases).getResultIntent());
        waitFor(() -> "What are you up to today?".equals(lastMessage().getTextContent()) && lastMessage().getStatus() == 1);
        assertEquals("fast_word", JSON.parseObject(lastMessage().getContent()).getString("source"));
    }

    @Test
    public void twoUnplayedVoiceMessagesPlayOneAfterTheOtherFromOneTap() throws Exception {
        ChatActivity chat = openChat();
        String url = server.url() + "/files/voice/1002";
        // The content field is a JSON string inside the message JSON, holding the clip's URL on
        // the server and a duration of 6.
        String dm = "{\"receiver_id\":1001,\"type\":\"audio\",\"content\":\"{\\\"audio_url\\\":\\\"" + url + "\\\",\\\"duration\\\":6}\"}";
        mateoSends("/api/chats/send_message", "dm=" + URLEncoder.encode(dm, "UTF-8"));
        mateoSends("/api/chats/send_message", "dm=" + URLEncoder.encode(dm, "UTF-8"));
        // The two voice messages take the page from 10 rows to 12.
        waitFor(() -> list(chat).getAdapter().getItemCount() == 12);
        View row = lastRow(chat);
        // The unplayed mark shows on the new voice row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_read).getVisibility());
        // the device's player knows the downloaded clip: six seconds
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, Uri.parse("file://" + FileUtil.getCacheFilePath(url))), new ShadowMediaPlayer.MediaInfo(6000, 0));

        // Row 10 is the first of the two new voice messages.
        View first = list(chat).getLayoutManager().findViewByPosition(10);
        first.findViewById(R.id.layout_audio_msg).performClick();
        List<ChatMsgDM> messages = ChatMsgDM.findConversation(1001, 1002);
        // The tapped message goes to status 10 and its row animates, while the other still holds
        // 2.
        waitFor(() -> ChatMsgDM.findConversation(1001, 1002).get(messages.size() - 2).getStatus() == 10 && animating(chat, 10));
        assertEquals(2, lastMessage().getStatus());
        assertFalse(animating(chat, 11));
        // the end of the first clip plays the next unplayed one, whose row animates instead
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(10, lastMessage().getStatus());
        assertTrue(animating(chat, 11));
        assertFalse(animating(chat, 10));
    }

    /** The voice row's animation shows (the SVGA stand-in's plain surface) in place of its still icon. */
    private boolean animating(ChatActivity chat, int position) {
        View row = list(chat).getLayoutManager().findViewByPosition(position);
        // Counts as animating when the play view holds a ColorDrawable.
        return ((ImageView) row.findViewById(R.id.svga_audio_play)).getDrawable() instanceof ColorDrawable;
    }

    @Test
    public void theCallButtonOffersTheServersButtonsAndALockedOneShowsItsTip() throws Exception {
        ChatActivity chat = openChat();
        tap(chat.findViewById(R.id.iv_call));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog);
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions);
        // The first button's label carries the server's price.
        assertEquals("Video call (30/min)", ((TextView) buttons.getChildAt(0)).getText().toString());
        // The second button is locked, so it opens a tip dialog instead of a call.
        buttons.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipPopupDialog);
        assertEquals("Voice calls open at level 3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theMoreMenuPinsTheChatAndSavesARemark() throws Exception {
        ChatActivity chat = openChat();
        type(chat, "Hello");
        waitFor(() -> lastMessage().getStatus() == 1);
        // Index 1 of the more menu pins the chat, which sets its ChatListDM status to 1.
        tap(chat.findViewById(R.id.view_top_right));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions)).getChildAt(1).performClick();
        assertEquals(1, ChatListDM.findByUserId(1002).getStatus());

        tap(chat.findViewById(R.id.view_top_right));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions)).getChildAt(0).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Teo");
        remark.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> text(chat, R.id.txt_top_center).equals("Teo"));
        assertTrue(!remark.isShowing());

        // switched to Yuki by a new intent, the menu pins her chat and leaves Mateo's
        ChatListDM yuki = new ChatListDM();
        yuki.setUserId(1003);
        // Saved first, so that user 1003's chat has a row for the pin to mark.
        yuki.save();
        Intent toYuki = new Intent();
        AppControllers.getAppController().putForm(toYuki, new UserForm(1003, "", ""));
        chat.setIntent(toYuki);
        widget(chat).onNewIntent(toYuki);
        // Taps again until a new dialog replaces the remark one, as the menu opens only once the
        // new profile has come.
        waitFor(() -> {
            tap(chat.findViewById(R.id.view_top_right)); // the menu opens once her profile has come
            return ShadowDialog.getLatestDialog() != remark;
        });
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions)).getChildAt(1).performClick();
        assertEquals(1, ChatListDM.findByUserId(1003).getStatus());
        // Pinning the new chat leaves the earlier pin in place.
        assertEquals(1, ChatListDM.findByUserId(1002).getStatus());
    }

    @Test
    public void theHeaderShowsIntimacyBannersAndTheOtherChatsUnread() throws Exception {
        ChatListDM yuki = new ChatListDM();
        yuki.setUserId(1003);
        // 120 unread in another chat shows as "99+".
        yuki.setUnReadCount(120);
        yuki.save();
        ChatActivity chat = openChat();
        waitFor(() -> chat.findViewById(R.id.fl_bannner).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cl_intimacy).getVisibility());
        assertEquals("520", text(chat, R.id.tv_intimacy_value));
        assertEquals("99+", text(chat, R.id.tv_unread_count));
    }

    @Test
    public void theFollowGuideOnceClosedStaysClosed() throws Exception {
        // User 1004's chat shows the follow guide.
        ChatActivity chat = openChat(1004);
        waitFor(() -> chat.findViewById(R.id.arl_follow).getVisibility() == View.VISIBLE);
        tap(chat.findViewById(R.id.iv_close_follow));
        // Gives the close a second of looper time to take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, chat.findViewById(R.id.arl_follow).getVisibility());

        ChatActivity again = openChat(1004);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The closed guide stays gone when the same chat opens again.
        assertEquals(View.GONE, again.findViewById(R.id.arl_follow).getVisibility());
    }

    @Test
    public void aGiftFromThePanelShowsInTheChat() throws Exception {
        ChatActivity chat = openChat();
        // Index 6 opens the gift panel, which lists two gifts.
        tap(menu(chat, 6));
        ViewGroup gifts = chat.findViewById(R.id.ll_gifts);
        waitFor(() -> gifts.getChildCount() == 2);
        gifts.getChildAt(0).performClick();
        waitFor(() -> lastMessage().isGift());
        assertEquals("Rose", ((TextView) lastRow(chat).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aRedPacketInTheChatOpensInItsDialog() throws Exception {
        ChatActivity chat = openChat();
        // A packet of 20 coins in 1 share, sent to 1001 in this chat, adds one row: 10 becomes 11.
        mateoSends("/api/payments/send_red_packet", "scene=chat&target_id=1001&title=Lunch&coins=20&count=1");
        waitFor(() -> list(chat).getAdapter().getItemCount() == 11);
        tap(lastRow(chat).findViewById(R.id.rl_red_packet));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).performClick();
        // Lets two seconds pass before checking that the packet is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> lastMessage().getRedPacket().getStatus() == 1);
        assertEquals("Opened", ((TextView) lastRow(chat).findViewById(R.id.tv_red_packet_status)).getText().toString());
    }

    @Test
    public void aSealedAccountsChatSaysSoAndCloses() throws Exception {
        // User 1005's account is sealed, so a dialog shows as soon as the chat opens.
        ChatActivity chat = openChat(1005);
        Dialog sealed = ShadowDialog.getLatestDialog();
        assertEquals("This account has been sealed", ((TextView) sealed.findViewById(R.id.tv_content)).getText().toString());
        sealed.findViewById(R.id.tv_confirm).performClick();
        // Confirming the dialog closes the chat page.
        assertTrue(chat.isFinishing());
    }
}
