/*
 * Runs the full-screen screen shown before a broadcast. It fetches room info through
 * LivePreparePresenter, shows any live notice, asks for camera and microphone permission and
 * starts a local video preview. After a three-second countdown it asks the presenter to start the
 * live room. The presenter answers through LivePrepareView: onStartLive triggers the permission
 * request, onRoomLoaded hands the room to the router and closes, and onRoomLoadError re-enables
 * the start button. With a Navigator config the preview goes through it with beauty controls;
 * without one AgoraVideoManager renders it directly.
 */
package com.live.kiwi.dialog;

import android.Manifest;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.CallDialogManager;
import com.app.calldialog.listener.CallListener;
import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.iview.Navigator;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Room;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionRequester;
import com.app.presenter.BasePresenter;
import com.app.listener.SingleClickListener;
import com.app.xagora.AgoraListener;
import com.app.xagoravideo.AgoraVideoManager;
import com.faceunity.ui.BeautyControlView;
import com.live.kiwi.R;

import io.agora.rtc.mediaio.IVideoSink;

import java.util.List;

public class LivePrepareDialog extends BaseDialog implements CallListener, AgoraListener, LivePrepareView {

    /**
     * Set only once a room has loaded. dismiss reads it to keep the video engine for the live
     * screen that takes over.
     */
    private boolean liveStarted = false;
    private SurfaceView localSurfaceView;
    private Context context;
    private BeautyControlView beautyControlView;

    private View closeButton;
    private View optionsLayout;
    private View beautyButton;
    private View prepareLiveButton;
    private TextView countDownText;

    private RelativeLayout videoContainer;

    private LivePreparePresenter presenter;
    private ConfirmDialog2 noticeDialog;
    /**
     * Held so dismiss can cancel a countdown that would otherwise call refreshRoomInfo after the
     * dialog is gone.
     */
    private CountDownTimer countDownTimer;

    public LivePrepareDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public LivePrepareDialog(Context context, int themeResId) {
        super(context, themeResId);
        // initViews() and loadRoomInfo() both dereference presenter, which is only assigned in
        // createPresenter(). It must already be set when this constructor runs.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_prepare, null));
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.dimAmount = 0.0f;
        window.setAttributes(wl);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
        initViews();
        // Registers this dialog as the call listener; dismiss sets it back to null.
        CallDialogManager.getInstance().setCallListener(this);
        presenter.loadRoomInfo();
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_close);
        optionsLayout = findViewById(R.id.ll_options);
        beautyButton = findViewById(R.id.ll_beauty);
        prepareLiveButton = findViewById(R.id.ll_prepare_live);
        countDownText = (TextView) findViewById(R.id.tv_count_down_timer);
        closeButton.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);
        prepareLiveButton.setOnClickListener(clickListener);
        beautyControlView = (BeautyControlView) findViewById(R.id.beauty_control_view);
        // Without a config the beauty panel and its button are hidden. The beauty click branch and
        // onTouchEvent then never make the panel visible.
        if (presenter.getConfig() != null) {
            beautyControlView.onResume();
            beautyButton.setVisibility(View.VISIBLE);
        } else {
            beautyControlView.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
        }
        videoContainer = findViewById(R.id.video_view_container);
        // Close and start stay disabled for 3000 ms after the views are built, then a posted
        // runnable re-enables them. Close is re-enabled only if the dialog is still showing at
        // that moment.
        closeButton.setEnabled(false);
        prepareLiveButton.setEnabled(false);
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != closeButton && isShowing()) {
                    closeButton.setEnabled(true);
                }
                if (null != prepareLiveButton) {
                    prepareLiveButton.setEnabled(true);
                }
            }
        }, 3000);

    }

    @Override
    public void showNotice(Room room) {
        if (null == room) {
            return;
        }
        // The notice dialog is created once and reused; later calls only replace its text.
        if (null == noticeDialog) {
            noticeDialog = new ConfirmDialog2(context, R.layout.dialog_live_notice, room.getLive_notice(), null);
        } else {
            noticeDialog.setContent(room.getLive_notice());
        }
        noticeDialog.show();
    }

    @Override
    public void showAgoraDialog(AgoraDialog agoraDialog) {

    }

    @Override
    public void agoraStatus(int agoraId, int agoraUId, String roomId) {

    }

    @Override
    public void onStartLive(String faceId) {
        checkPermissions();
    }

    /**
     * liveStarted is set before dismissDialog so that dismiss stops the preview but keeps the
     * engine for the live screen just opened.
     */
    @Override
    public void onRoomLoaded(Room room) {
        presenter.getRouter().openStartLive(room);
        liveStarted = true;
        dismissDialog();
    }

    /**
     * Answers go to dismissListener. Confirm asks the presenter to close the live status, which
     * reloads room info on success; cancel closes this dialog.
     */
    @Override
    public void showErrorDialog(String error) {
        ConfirmDialog2 errorDialog = new ConfirmDialog2(context, error, "", dismissListener);
        errorDialog.setCancelText("取消");
        errorDialog.setCancelTextColor(getContext().getResources().getColor(R.color.other_color));
        errorDialog.setConfirmText("确定");
        errorDialog.setConfirmTextColor(0xff9543fe);
        errorDialog.setStyle(0);
        errorDialog.show();
    }

    /**
     * Undoes the start click: the button becomes clickable again and the countdown digit is
     * hidden, so the user can retry.
     */
    @Override
    public void onRoomLoadError(Room room) {
        if (null != prepareLiveButton) {
            prepareLiveButton.setClickable(true);
        }
        if (null != countDownText) {
            countDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a stop-live request before dismissing. The presenter also calls this from its page
     * success and failure callbacks.
     */
    @Override
    public void closeDialog() {
        presenter.cancelLive();
        dismiss();
    }

    /**
     * Creates the presenter at most once and returns the same instance on later calls.
     */
    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new LivePreparePresenter(this);
        }
        return presenter;
    }

    /**
     * A beauty tap swaps the options bar for the beauty panel. A start tap makes the button
     * unclickable, which onRoomLoadError reverses, and then runs the countdown.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.iv_close) {
                closeDialog();
            } else if (view.getId() == R.id.ll_beauty) {
                optionsLayout.setVisibility(View.GONE);
                if (presenter.getConfig() != null) {
                    beautyControlView.setVisibility(View.VISIBLE);
                }
            } else if (view.getId() == R.id.ll_prepare_live) {
                prepareLiveButton.setClickable(false);
                startCountDown();
            }
        }
    };

    private ConfirmDialog2.ConfirmListener dialogListener = new ConfirmDialog2.ConfirmListener() {

        @Override
        public void onCancel(String leftContent) {
            if (!TextUtils.isEmpty(leftContent)) {
                presenter.getRouter().openWebUrl(leftContent);
            }
            dismiss();
        }

        @Override
        public void onConfirm(String content, String detail) {
            dismiss();
        }
    };

    /**
     * No permission list is passed here. On grant, CAMERA and RECORD_AUDIO are checked again with
     * EasyPermissions before video starts, and a toast appears if either is missing. A forced
     * denial closes the dialog; a plain denial does nothing.
     */
    public void checkPermissions() {
        PermissionRequester.getInstance().requestPermissions(new PermissionListener() {
            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> perms) {

            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    System.out.println("lina  真的有权限");
                    startLiveVideo();
                } else {
                    showToast("请在权限管理中开启相机和录音相关权限！");
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                dismiss();
            }
        });
    }

    /**
     * The engine is initialised with the app config's agoraId and this dialog as AgoraListener
     * before the surface is set up.
     */
    private void startLiveVideo(){
        AgoraVideoManager.getInstance().initEngine(RuntimeData.getInstance().getAppConfig().agoraId, 1, this);
        setupLocalVideo();
    }

    ConfirmDialog2.ConfirmListener dismissListener = new ConfirmDialog2.ConfirmListener() {
        @Override
        public void onCancel(String leftContent) {
            dismiss();
        }

        @Override
        public void onConfirm(String content, String detail) {
            presenter.closeLive();
        }
    };

    /**
     * The Navigator path creates its own surface and calls switchFacingFont. It wires the beauty
     * panel as the FU control listener and hands the surface to setFaceunityPreview cast to
     * IVideoSink. Without a Navigator, the manager's own surface is attached through setupVideo. A
     * null surface leaves the container empty.
     */
    private void setupLocalVideo() {
        Navigator navigator = presenter.getConfig();
        if (navigator != null) {
            localSurfaceView = navigator.createLocalSurfaceview();
        } else {
            localSurfaceView = AgoraVideoManager.getInstance().createSurfaceView();
        }
        if (localSurfaceView == null) {
            return;
        }
        if (navigator != null) {
            navigator.switchFacingFont();
            navigator.setOnFUControlListener(beautyControlView);
            videoContainer.addView(localSurfaceView);
            navigator.setFaceunityPreview((IVideoSink) localSurfaceView, 1, false, null, -1, 0);
        } else {
            videoContainer.addView(localSurfaceView);
            AgoraVideoManager.getInstance().setupVideo(localSurfaceView, 1, false);
        }
    }

    /**
     * Runs 3000 ms in 1000 ms steps. Each tick shows the remaining whole seconds by integer
     * division, so 2999 ms left shows 2. onFinish then asks the presenter to start the live room.
     */
    public void startCountDown() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setVisibility(View.VISIBLE);
                countDownText.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                presenter.refreshRoomInfo();
            }
        }.start();
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public synchronized void dismiss() {
        // The preview always stops, and so does a countdown still running. The engine is released
        // only if no live room took it over.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AgoraVideoManager.getInstance().stopPreview();
        if(!liveStarted){
            AgoraVideoManager.getInstance().release();
        }
        CallDialogManager.getInstance().setCallListener((CallListener) null);
        super.dismiss();
    }

    /**
     * A touch reaching the dialog while the beauty panel is open hides the panel and brings back
     * the options bar. The event still goes to the default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (beautyControlView.getVisibility() == View.VISIBLE) {
            beautyControlView.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }
}
