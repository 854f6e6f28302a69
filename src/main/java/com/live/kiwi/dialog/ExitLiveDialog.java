/*
 * Shows a full-width prompt for leaving a live room with three choices: plain exit,
 * follow-then-exit, and cancel. The tapped choice goes to an optional ExitLiveListener, and then
 * the dialog closes itself. When the room info says the user already follows, the follow option
 * and its divider are hidden and the prompt text is replaced.
 */
package com.live.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;
import com.live.kiwi.R;

public class ExitLiveDialog extends BaseDialog {

    private ExitLiveListener listener;

    public ExitLiveDialog(Context context, Room info) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_exit_live);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        // A null room keeps the default layout, so the follow button stays visible.
        if (null != info && info.isFollowing()) {
            findViewById(R.id.tv_follow_exit).setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
            contentView.setText("确定要退出吗？\n要不再看一会儿吧！");
        }
        findViewById(R.id.tv_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_follow_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel_exit).setOnClickListener(clickListener);
    }

    /**
     * Every tap dismisses the dialog, even when no listener is set or the view id matches none of
     * the three buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_exit) {
                if (null != listener) {
                    listener.onExit();
                }
            } else if (view.getId() == R.id.tv_follow_exit) {
                if (null != listener) {
                    listener.onFollowExit();
                }
            } else if (view.getId() == R.id.tv_cancel_exit) {
                if (null != listener) {
                    listener.onCancelExit();
                }
            }
            dismiss();
        }
    };

    /**
     * The listener can be set after construction. A tap before that finds it null and only
     * dismisses.
     */
    public void setListener(ExitLiveListener listener) {
        this.listener = listener;
    }

    public interface ExitLiveListener {
        void onExit();

        void onFollowExit();

        void onCancelExit();
    }
}
