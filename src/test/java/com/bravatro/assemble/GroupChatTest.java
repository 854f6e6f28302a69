/*
 * Exercises the group chat Weekend hikes, group 1, under Robolectric. openGroup reaches it through
 * the group list and waits for the newest page of 10 messages. The row helper scrolls a position
 * into view before reading it, because the list only binds rows that are laid out. Other members
 * act by posting to the test server with their sessions, and the results are checked through
 * pushes collected for Yuki or through rows on this device. Covered are paging back, recall,
 * mentions, pictures with a missing file, red packets, the at-me jump and a muted member's send.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.activity.GroupChatActivity;
import com.bravatro.assemble.activity.GroupChatListActivity;
import com.draviria.groupchat.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The group "Weekend hikes" (Lina 1001 on this device, Mateo 1002 its manager, Yuki 1003). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends AppTestBase {

    /** The group, opened from the group list as a user opens it, once its newest page has come. */
    private static GroupChatActivity openGroup() throws InterruptedException {
        GroupChatListActivity groups = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        ViewGroup rows = groups.findViewById(R.id.ll_rows);
        waitFor(() -> rows.getChildCount() == 1);
        // The label carries the member count: three for this group.
        assertEquals("Weekend hikes (3)", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        // The intent the row's click started is replayed to build the chat page.
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        waitFor(() -> list(chat).getAdapter().getItemCount() == 10);
        return chat;
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.recyclerview);
    }

    /** The text a row shows. */
    private static String text(Activity chat, int position) throws InterruptedException {
        return ((TextView) row(chat, position).findViewById(R.id.tv_content)).getText().toString();
    }

    private static View row(Activity chat, int position) throws InterruptedException {
        RecyclerView list = list(chat);
        // Scrolling only requests a layout, so the wait holds until the row at position is bound
        // before it is returned.
        list.scrollToPosition(position);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static int count(Activity chat) {
        return list(chat).getAdapter().getItemCount();
    }

    private static void type(Activity chat, String text) {
        EditText input = chat.findViewById(R.id.et_content);
        // The text is appended, keeping anything already typed, such as the @Mateo prefix a
        // long-pressed avatar inserts.
        input.setText(input.getText() + text);
        chat.findViewById(R.id.tv_send).performClick();
    }

    /**
     * An immediate pull-down refresh, which on this page loads the next older page.
     */
    private static void pageBack(Activity chat) {
        ((SmartRefreshLayout) chat.findViewById(R.id.refreshLayout)).autoRefresh(0);
    }

    /** Mateo writes to the group from his own device. */
    private void mateoWrites(String sid, String text, String mentions) throws Exception {
        // mention_ids lists user ids, empty for none; text and mentions are pasted in as is, so
        // they must hold no quote.
        String chat = "{\"group_id\":1,\"content_type\":\"text/normal\",\"mention_ids\":\"" + mentions
                + "\",\"content\":\"{\\\"content\\\":\\\"" + text + "\\\"}\"}";
        post("/api/groups/send_group_chat", "sid=" + sid + "&chat=" + URLEncoder.encode(chat, "UTF-8"));
    }

    private static List<String> types(List<JSONObject> pushes) {
        List<String> types = new ArrayList<>();
        // The copy is made under the list's own monitor, lining up with any writer that locks the
        // same list.
        synchronized (pushes) {
            for (JSONObject push : pushes) {
                types.add(push.getString("content_type"));
            }
        }
        return types;
    }

    @Test
    public void theGroupListOpensTheGroupAndPagesBack() throws Exception {
        GroupChatActivity chat = openGroup();
        assertEquals("Don't be late", text(chat, 9));
        // Paging back adds two older messages: 10 becomes 12, and the oldest sits at index 0.
        pageBack(chat);
        waitFor(() -> count(chat) == 12);
        assertEquals("Who is in for Sintra on Saturday?", text(chat, 0));

        // Mateo, the manager, takes back the last message of the history: its row shows the recall
        String mateo = sessionOf("demo-1002");
        // The last entry of the server history is the newest message, row 11 of 12 here; Mateo
        // recalls it as manager and the row must turn into a tip.
        JSONArray history = post("/api/groups/request_group_history", "sid=" + mateo + "&id=1").getJSONArray("group_chats");
        post("/api/groups/request_group_message", "sid=" + mateo + "&id=1&chat_id=" + history.getJSONObject(history.size() - 1).getString("id"));
        row(chat, 11);
        waitFor(() -> {
            View recalled = list(chat).getLayoutManager().findViewByPosition(11);
            return recalled != null && recalled.findViewById(R.id.tv_tip) != null;
        });
        assertEquals("Mateo recalled a message", ((TextView) row(chat, 11).findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void aMentionAndPicturesReachAnotherMember() throws Exception {
        List<JSONObject> yuki = pushesTo("demo-1003", 1003);
        GroupChatActivity chat = openGroup();
        // Row 9 is Mateo's message; long-pressing his avatar puts @Mateo in the box.
        row(chat, 9).findViewById(R.id.iv_avatar).performLongClick();
        assertEquals("@Mateo ", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        type(chat, "bring the map");
        waitFor(() -> types(yuki).size() == 1);

        pauseBeforeTap();
        ((ViewGroup) chat.findViewById(R.id.ll_menus)).getChildAt(2).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // Started activities are drained until the one with request code 15, the picture picker's.
        while (picker.requestCode != 15) {
            picker = shadowOf(chat).getNextStartedActivityForResult();
        }
        ArrayList<LocalMedia> pictures = new ArrayList<>();
        // the first picture is gone before it uploads; the others still go
        for (String name : new String[]{"lost.png", "trail.png", "castle.png"}) {
            // lost.png is never written, so its path names no file; the other two get a few bytes
            // that start like a PNG.
            File picture = new File(chat.getCacheDir(), name);
            if (!name.equals("lost.png")) {
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                }
            }
            LocalMedia media = new LocalMedia();
            media.setPath(picture.getPath());
            pictures.add(media);
        }
        // putIntentResult builds the intent the picker would return.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(pictures));

        waitFor(() -> types(yuki).size() == 3);
        // Three pushes arrive: the mention text and two images, the missing picture sending none;
        // the mention names 1002.
        assertEquals(List.of("text/mention", "image/normal", "image/normal"), types(yuki));
        assertEquals("1002", yuki.get(0).getString("mention_ids"));
        assertTrue(JSONObject.parseObject(yuki.get(2).getString("content")).getString("preview_url").startsWith(server.url() + "/files/"));
        // 14 = 10 loaded + the mention + three picture rows, so the lost picture keeps a local row
        // though Yuki never gets it.
        waitFor(() -> count(chat) == 14);
    }

    @Test
    public void aRedPacketInTheGroupReachesYukiWhoOpensAShare() throws Exception {
        signIn("demo-1003");
        GroupChatActivity chat = openGroup();
        // Lina's session sends the packet straight to the server while the device is signed in as
        // Yuki; it becomes item 11.
        post("/api/payments/send_red_packet", "sid=" + sessionOf("demo-1001") + "&scene=group&target_id=1&coins=30&count=3&title=Trail+snacks");
        waitFor(() -> count(chat) == 11);
        assertEquals(List.of("Trail snacks", "10"), List.of(openArrivedRedPacket(list(chat))));
    }

    @Test
    public void anOwnMessageIsRecalledForEveryone() throws Exception {
        List<JSONObject> yuki = pushesTo("demo-1003", 1003);
        GroupChatActivity chat = openGroup();
        type(chat, "Wrong group");
        waitFor(() -> types(yuki).size() == 1);

        // the menu offers Recall once the server has given the message its id
        View content = row(chat, 10).findViewById(R.id.tv_content);
        // The long press is repeated until the popup has two entries, then its first entry is
        // tapped.
        waitFor(() -> {
            content.performLongClick();
            return ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildCount() == 2;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        waitFor(() -> types(yuki).size() == 2);
        assertEquals("recall", yuki.get(1).getString("action"));
        RecyclerView list = list(chat);
        // Row 10, Lina's own message, must rebind as a recall tip.
        waitFor(() -> list.getLayoutManager().findViewByPosition(10) != null && list.getLayoutManager().findViewByPosition(10).findViewById(R.id.tv_tip) != null);
        assertEquals("Lina recalled a message", ((TextView) list.getLayoutManager().findViewByPosition(10).findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void theAtMeJumpLandsOnTheMentionAfterOlderPagesLoad() throws Exception {
        GroupChatActivity chat = openGroup();
        String mateo = sessionOf("demo-1002");
        // The mention and six reminders make 17 rows; paging back adds two, so the mention moves
        // from index 10 to 12 and the jump must land there.
        mateoWrites(mateo, "Lina, are you coming?", "1001");
        for (int i = 1; i <= 6; i++) {
            mateoWrites(mateo, "Reminder " + i, "");
        }
        waitFor(() -> count(chat) == 17);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_at_me).getVisibility());
        pageBack(chat);
        waitFor(() -> count(chat) == 19);

        chat.findViewById(R.id.tv_at_me).performClick();
        // Idling runs the scroll the jump posted before the first visible row is read.
        shadowOf(Looper.getMainLooper()).idle();
        int top = ((LinearLayoutManager) list(chat).getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("Lina, are you coming?", text(chat, top));
    }

    @Test
    public void aMutedMembersMessageIsRefusedWithTheServersReason() throws Exception {
        // Mateo's session posts join_group for 1001; Lina's next send is then expected to be
        // refused with the muted reason.
        post("/api/groups/join_group", "sid=" + sessionOf("demo-1002") + "&id=1&user_id=1001");
        GroupChatActivity chat = openGroup();
        type(chat, "Hello?");
        waitFor(() -> "You are muted in this group".equals(ShadowToast.getTextOfLatestToast()));
        // The refused message keeps row 10 with its resend icon shown.
        assertEquals(View.VISIBLE, row(chat, 10).findViewById(R.id.iv_resend).getVisibility());
    }
}
