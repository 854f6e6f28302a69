/*
 * Lists one group's members. The GroupChat comes from the intent, its id is sent as text to the
 * group-chat controller, and a successful reply adds one text row per member, each opening that
 * member's profile by id. A null or failed reply adds no rows.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * A group's members, from the server; a tap opens the member's profile.
 */
public class GroupMembersActivity extends SimpleCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final LinearLayout rows = findViewById(R.id.ll_rows);
        // The intent must carry a GroupChat; its int id becomes text for the request, so 7 is sent
        // as "7".
        GroupChat group = AppControllers.getAppController().parseExtra(getIntent());
        AppControllers.getGroupChatController().requestGroupMembers(String.valueOf(group.getId()), "", new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP reply) {
                if (reply == null || !reply.isSuccess()) {
                    // Returning early skips every row; nothing else reports the failure.
                    return;
                }
                for (final User member : reply.getUsers()) {
                    // Inflated with attachToRoot false so the row takes the container's layout
                    // params and is added just once, below.
                    TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_action, rows, false);
                    row.setText(member.getNickname());
                    // member is a fresh final per iteration, so each row opens its own member's
                    // profile.
                    row.setOnClickListener(v -> AppControllers.getCoreController().openUserDetailById(member.getId()));
                    rows.addView(row);
                }
            }
        });
    }
}
