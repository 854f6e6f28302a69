/*
 * Shows a bottom sheet of room actions whose entries depend on the level given to setRoomInfo. The
 * banned and manager entries open list dialogs built for the current activity. Report and beauty
 * are forwarded to an optional listener. After any handled tap the menu closes.
 */
package com.live.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.AppControllers;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.listener.SingleClickListener;
import com.app.util.Util;
import com.live.kiwi.R;
import com.live.kiwi.managerandbannder.MABDialog;

public class MoreMenuDialog extends BaseDialog {

    private TextView bannedView;
    private TextView managerView;
    private TextView reportView;
    private TextView beautyView;

    private String roomId;
    /**
     * Passed on to the list dialogs together with roomId.
     */
    private int userLevel;

    private MABDialog managerDialog;
    private MABDialog bannedDialog;
    private MoreMenuListener listener;

    public MoreMenuDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_more_menu);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.dimAmount = 0.0f;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        bannedView = findViewById(R.id.tv_banded);
        managerView = findViewById(R.id.tv_manager);
        reportView = findViewById(R.id.tv_report);
        beautyView = findViewById(R.id.tv_beauty);
        setViewClickListener(bannedView, clickListener);
        setViewClickListener(managerView, clickListener);
        setViewClickListener(reportView, clickListener);
        setViewClickListener(beautyView, clickListener);
    }

    /**
     * All four entries are hidden first, so repeated calls never leave an earlier entry showing.
     * Level 0 shows manager and banned, plus beauty when the core controller enables it. Level 1
     * shows report and banned. Any other value, such as 2 or -1, shows only report.
     */
    public void setRoomInfo(String roomId, int level) {
        this.roomId = roomId;
        this.userLevel = level;
        setViewVisibility(beautyView, View.GONE);
        setViewVisibility(managerView, View.GONE);
        setViewVisibility(bannedView, View.GONE);
        setViewVisibility(reportView, View.GONE);
        if (level == 0) {
            if (AppControllers.getCoreController().isBeautyEnabled()) {
                setViewVisibility(beautyView, View.VISIBLE);
            }
            setViewVisibility(managerView, View.VISIBLE);
            setViewVisibility(bannedView, View.VISIBLE);
        } else if (level == 1) {
            setViewVisibility(reportView, View.VISIBLE);
            setViewVisibility(bannedView, View.VISIBLE);
        } else {
            setViewVisibility(reportView, View.VISIBLE);
        }
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            // When Util.isActivityUseable rejects the current activity, the click is ignored and
            // the menu stays open.
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            if (id == R.id.tv_banded) {
                // Each list dialog is built once with the activity current at first use, then
                // reused. Later clicks only reload it with the latest roomId, level and the type
                // string "banned" or "manger".
                if (null == bannedDialog) {
                    bannedDialog = new MABDialog(activity);
                }
                bannedDialog.loadList(roomId, "banned", userLevel);
                bannedDialog.show();
            } else if (id == R.id.tv_manager) {
                if (null == managerDialog) {
                    managerDialog = new MABDialog(activity);
                }
                managerDialog.loadList(roomId, "manger", userLevel);
                managerDialog.show();
            } else if (id == R.id.tv_report) {
                if (null != listener) {
                    listener.onReportClick();
                }
            } else if (id == R.id.tv_beauty) {
                if (null != listener) {
                    listener.onBeautyClick();
                }
            }
            dismiss();
        }
    };

    public void setListener(MoreMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods have empty defaults, so a listener overrides only what it needs.
     */
    public interface MoreMenuListener {

        default void onBeautyClick() {
        }

        default void onReportClick() {
        }
    }

}
