/*
 * Builds its view in code: a scroll view holds a vertical layout, which gets one inflated row for
 * each nearby user once the account controller answers. Each row's greet button opens a new
 * SayHelloDialog and keeps it in a field. A phrase that comes back from the common-words page can
 * then go into whichever dialog is showing. A choice the dialog reports marks that row's button as
 * selected.
 */
package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.SayHelloDialog;

/**
 * Users to greet, the nearest first; a tap opens SayHelloDialog for one, a common phrase picked
 * from it fills its text, and a greeted user's button shows as sent.
 */
public class SayHelloActivity extends SimpleCoreActivity {
    /**
     * Rows are added in the order the reply lists the users.
     */
    private LinearLayout list;
    /**
     * Holds the most recently opened dialog; each tap replaces it, and nothing clears it.
     */
    private SayHelloDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setId(R.id.ll_users);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(scroll);
        AppControllers.getAccountController().getNearbyUsers(new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP page) {
                // A null or failed reply leaves the list empty.
                if (page != null && page.isSuccess()) {
                    for (User user : page.getUsers()) {
                        addRow(user);
                    }
                }
            }
        });
    }

    private void addRow(final User user) {
        final LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_say_hello, list, false);
        ((TextView) row.findViewById(R.id.tv_nickname)).setText(user.getNickname());
        // The row is captured here, so onChosen marks the row whose button opened this dialog.
        row.findViewById(R.id.tv_greet).setOnClickListener(v -> (dialog = new SayHelloDialog(this, user, "", new SayHelloDialog.SayHelloListener() {
            @Override
            public void onCommonWordsClick() {
                AppControllers.getCoreController().openCommonWords();
            }

            @Override
            public void onChosen(User greeted, int status) {
                row.findViewById(R.id.tv_greet).setSelected(true);
            }
        })).show());
        list.addView(row);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 28 with RESULT_OK fills the dialog's content from the "str" extra, and
        // only while the last dialog is still showing; a result that arrives after it closed is
        // dropped.
        if (requestCode == 28 && resultCode == RESULT_OK && dialog != null && dialog.isShowing()) {
            dialog.setContent(data.getStringExtra("str"));
        }
    }
}
