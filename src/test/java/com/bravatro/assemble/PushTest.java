package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatListDM;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The push channel: a message another user sends reaches this device and its chat list. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /** A request of another client, made straight to the server. */
    private JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void aMessageFromAnotherUserArrivesAndShowsUnread() throws Exception {
        signIn("demo-1002");
        waitFor(() -> server.pushConnected(1002));

        // Lina writes to Mateo from her own device
        String sid = post("/api/users/login", "token=demo-1001").getString("sid");
        String dm = "{\"receiver_id\":1002,\"type\":\"text\",\"content\":\"{\\\"text\\\":\\\"Dinner at eight?\\\"}\"}";
        post("/api/chats/send_message", "sid=" + sid + "&dm=" + URLEncoder.encode(dm, "UTF-8"));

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
