package com.app.calldialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.base.R;
import com.app.calldialog.listener.CallListener;
import com.app.manager.DebugSettings;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.Util;

import java.util.Collections;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The video call in progress: asks the server for the call, joins its channel through the RTC
 * engine and shows the call dialog on the current page. A call that arrives while no page can
 * show it waits as the pending call.
 */
public class CallDialogManager {
    private static CallDialogManager instance;
    private AgoraDialog pendingDialog;
    private AgoraDialog call;
    private Dialog dialog;
    private RtcEngine engine;
    private boolean inChannel;
    private CallListener callListener;

    public static synchronized CallDialogManager getInstance() {
        if (instance == null) {
            instance = new CallDialogManager();
        }
        return instance;
    }

    public AgoraDialog getPendingDialog() {
        return pendingDialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isCalling() {
        return call != null;
    }

    public boolean isInCallRoom() {
        return inChannel;
    }

    /** The page on screen that hears of calls arriving; null when it goes. */
    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    /** Where gift animations play during a call; null without a call on screen. */
    public ViewGroup getGiftContainer() {
        return isShowing() ? (ViewGroup) dialog.findViewById(R.id.fl_call_gift) : null;
    }

    /** Calls user; from names the page the call starts on and userData goes to the server as given. */
    public void call(User user, String from, String userData) {
        HTTPCaller.Instance().post("/api/calls/call", AgoraDialog.class, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog reply) {
                if (reply == null) {
                    return;
                }
                if (reply.isSuccess()) {
                    show(reply);
                } else {
                    Toast.makeText(RuntimeData.getInstance().getContext(), reply.getError_reason(), Toast.LENGTH_SHORT).show();
                }
            }
        }, "user_id", user.getId(), "from", from, "user_data", userData);
    }

    public void show(AgoraDialog param) {
        show(param, false);
    }

    /** An optional call does not replace a call already on screen. */
    public void show(AgoraDialog param, boolean isOptional) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            pendingDialog = param;
            return;
        }
        if (isOptional && isShowing()) {
            return;
        }
        if (isShowing()) {
            dialog.dismiss();
        }
        pendingDialog = null;
        call = param;
        // pages that must give way to a call (the full-screen player) hear of it
        DebugSettings.getInstance().notifyEvent("dialog", 0, Collections.singletonList(param));
        if (callListener != null) {
            callListener.showAgoraDialog(param);
        }
        dialog = new Dialog(activity, R.style.base_dialog);
        dialog.setContentView(R.layout.dialog_call);
        dialog.setCancelable(false);
        User user = param.getUser() != null ? param.getUser() : new User();
        ((TextView) dialog.findViewById(R.id.tv_nickname)).setText(user.getNickname());
        new ImageLoader(R.mipmap.icon_circle_avatar_default).displayImage(user.getAvatar_url(), (ImageView) dialog.findViewById(R.id.iv_avatar));
        dialog.findViewById(R.id.tv_hang_up).setOnClickListener(v -> hangUp());
        dialog.show();
        if (engine == null) {
            engine = RtcEngine.create(activity.getApplicationContext(), RuntimeData.getInstance().getAppConfig().agoraId, new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    inChannel = true;
                }

                @Override
                public void onLeaveChannel() {
                    inChannel = false;
                }
            });
        }
        engine.joinChannel(null, param.getChannel_name(), null, RuntimeData.getInstance().getUserId());
    }

    /** The call was refused: its dialog goes. */
    public void onCallRejected(String callId) {
        if (call != null && callId != null && callId.equals(call.getId()) && isShowing()) {
            dialog.dismiss();
            call = null;
        }
    }

    /** Ends the call: the server closes it and this client leaves its channel. */
    private void hangUp() {
        HTTPCaller.Instance().post("/api/calls/update_status", BaseProtocol.class, null, "id", call.getId(), "status", "close");
        engine.leaveChannel();
        dialog.dismiss();
        call = null;
    }
}
