/*
 * Shows a bottom sheet with a room user's avatar, name, age badge, message and button text, all
 * read from the Room passed in. Tapping the button only dismisses the sheet.
 */
package com.live.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ansen.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;

public class OpenVipDialog extends BaseDialog {

    private Room room;

    private ImageLoader imageLoader;
    private ImageView avatarView;
    private TextView nickNameView;
    private AnsenTextView levelView;
    private AnsenTextView ageView;
    private TextView contentView;
    private TextView openVipView;

    /**
     * info is dereferenced without a null check, so it must be non-null.
     */
    public OpenVipDialog(Context context, Room info) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_open_vip);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.room = info;
        imageLoader = new ImageLoader(-1);
        avatarView = findViewById(R.id.iv_avatar);
        nickNameView = findViewById(R.id.tv_nick_name);
        levelView = findViewById(R.id.tv_level);
        ageView = findViewById(R.id.tv_age);
        contentView = findViewById(R.id.tv_content);
        openVipView = findViewById(R.id.tv_open_vip);
        openVipView.setOnClickListener(clickListener);
        imageLoader.displayImage(info.getAvatar_url(), avatarView);
        nickNameView.setText(info.getShowName());
        ageView.setText(String.valueOf(info.getAge()));
        // Sex 1 selects the age badge and any other value leaves it unselected; true is passed as
        // the second argument.
        ageView.setSelected(info.getSex() == 1, true);
        contentView.setText(info.getContent());
        openVipView.setText(info.getButton_tip());
    }

    /**
     * Only the open-VIP button gets this listener, so the id check always matches, and no action
     * follows the dismiss.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_open_vip) {
                dismiss();
            }
        }
    };

}
