/*
 * Fills a plain list page with the user's groups. It makes one request to the group-chat
 * controller, and a successful reply adds one tappable text row per group, each opening that
 * group's chat. A null or failed reply leaves the page empty.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.kiwi.R;

/**
 * The groups the user is in, from the server; a tap opens the group's chat.
 */
public class GroupChatListActivity extends SimpleCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final LinearLayout rows = findViewById(R.id.ll_rows);
        AppControllers.getGroupChatController().requestGroupChatList(new GroupChatListP(), new RequestDataCallback<GroupChatListP>() {
            @Override
            public void dataCallback(GroupChatListP reply) {
                if (reply == null || !reply.isSuccess()) {
                    // Returning early skips every row; nothing else reports the failure.
                    return;
                }
                for (final GroupChat group : reply.getGroups()) {
                    // Inflated with attachToRoot false so the row takes the container's layout
                    // params and is added just once, below.
                    TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_action, rows, false);
                    // A group "Runners" with 8 members reads "Runners (8)".
                    row.setText(group.getName() + " (" + group.getMember_num() + ")");
                    // group is a fresh final per iteration, so each row opens its own group.
                    row.setOnClickListener(v -> AppControllers.getCoreController().openGroupChat(group));
                    rows.addView(row);
                }
            }
        });
    }
}
