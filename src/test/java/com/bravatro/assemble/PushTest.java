/*
 * Signs in as user 1002 and waits for that user's push link on the test server. Then, from user
 * 1001's session, it posts a text message through the server's HTTP API. It checks that the
 * message lands both in the local chat-list store and in the dear-friends tab.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatListDM;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** The push channel: a message another user sends reaches this device and its chat list. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    @Test
    public void aMessageFromAnotherUserArrivesAndShowsUnread() throws Exception {
        signIn("demo-1002");
        // The message is posted only after the server holds 1002's push connection; if it were
        // posted earlier, the server would have no open channel to deliver it on.
        waitFor(() -> server.pushConnected(1002));

        // Lina writes to Mateo from her own device
        String sid = sessionOf("demo-1001");
        // The content field is itself JSON carried as a string, so its quotes are escaped twice:
        // once for the outer JSON and once for Java.
        String dm = "{\"receiver_id\":1002,\"type\":\"text\",\"content\":\"{\\\"text\\\":\\\"Dinner at eight?\\\"}\"}";
        // The dm JSON is URL-encoded because it travels in a form body next to sid. Its spaces,
        // quotes, braces and question mark would otherwise break that body.
        post("/api/chats/send_message", "sid=" + sid + "&dm=" + URLEncoder.encode(dm, "UTF-8"));

        // The chat row is keyed by the sender (1001) and is written asynchronously when the push
        // arrives, so the test polls for it.
        waitFor(() -> ChatListDM.findByUserId(1001) != null);
        assertEquals(1, ChatListDM.findByUserId(1001).getUnReadCount());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_dear).performClick();
        RecyclerView friends = main.findViewById(R.id.recyclerview);
        waitFor(() -> friends.getChildCount() == 1);
        View lina = friends.getChildAt(0);
        assertEquals("Dinner at eight?", ((TextView) lina.findViewById(R.id.tv_last_content)).getText().toString());
        assertEquals("1", ((TextView) lina.findViewById(R.id.tv_unread_count)).getText().toString());
    }
}
