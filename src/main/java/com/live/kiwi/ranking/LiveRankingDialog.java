/*
 * Shows a room's ranking in a full-width sheet at the bottom of the screen. loadRanking asks the
 * room controller for the room's members in the chosen scope and, when the reply comes, rebuilds
 * the list with one text row per user, in the order the reply gives them.
 */
package com.live.kiwi.ranking;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.AppControllers;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.live.kiwi.R;

/**
 * A room's ranking: its users by what they gave, the first on top, each with the value they
 * reached. total ranks over all the anchor's lives, otherwise over this live.
 */
public class LiveRankingDialog extends BaseDialog {
    /**
     * The container the ranking rows go into; it is emptied before each new list is drawn.
     */
    private final LinearLayout rows;

    public LiveRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_ranking);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        rows = findViewById(R.id.ll_ranking);
    }

    /**
     * The scope goes to the request as the word total or live.
     */
    public void loadRanking(String roomId, boolean total) {
        AppControllers.getRoomController().requestRoomMembers(roomId, total ? "total" : "live", new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP ranking) {
                // An empty or missing reply keeps the rows already shown.
                if (ranking == null || ranking.getUsers() == null) {
                    return;
                }
                rows.removeAllViews();
                for (int i = 0; i < ranking.getUsers().size(); i++) {
                    User user = ranking.getUsers().get(i);
                    TextView row = new TextView(getContext());
                    row.setPadding(0, 12, 0, 12);
                    // For i = 0 the row reads 1., a space, the nickname, two spaces, then the rank
                    // value text.
                    row.setText((i + 1) + ". " + user.getNickname() + "  " + user.getRank_value_text());
                    rows.addView(row);
                }
            }
        });
    }
}
