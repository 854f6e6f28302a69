/*
 * Shows one red packet in a centred dialog and picks its first state from the packet. If
 * isSendRedPacket is true it shows a send form, status 2 or 3 gives a timed-out card, and anything
 * else gives an unopened card. User actions (send, open, close, load limits) go to
 * RedPacketPresenter, which answers through the RedPacketView callbacks implemented here. Opening
 * plays a press animation and then a rotation; on the rotation's first repeat the dialog switches
 * card based on whatever packet the open response stored, and may schedule its own dismissal
 * through the handler. The packet field is shared state: callbacks replace it, and the click and
 * animation handlers read it.
 */
package com.bravatro.kiwi.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.AppControllers;
import com.app.dialog.BaseDialog;
import com.app.listener.SingleClickListener;
import com.app.manager.DebugSettings;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.MLog;
import com.app.util.WLog;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.util.MoneyFormatter;
import com.bravatro.presenter.RedPacketPresenter;
import com.bravatro.view.RedPacketView;

import org.greenrobot.eventbus.EventBus;

public class RedPacketDialog extends BaseDialog implements RedPacketView {

    private TextView sendButton;
    private EditText diamondNumInput;
    private EditText redPacketNumInput;
    private EditText contentInput;
    private View sendLayout;
    private View timeOutLayout;
    private ImageView bgImage;
    private View topInfoLayout;
    private ImageView closeButton;
    private View noOpenLayout;
    private ImageView openButton;
    private View bgView;
    private TextView noOpenContent;
    private TextView timeOutContent;
    private TextView timeOutTips;
    private View openLayout;
    private TextView openContent;
    private TextView redPacketValue;
    private TextView openStatus;
    private TextView seeDetailText;
    private View redPacketNumLayout;
    private View userInfoContainer;

    private RedPacketPresenter presenter;
    private ImageLoader imageLoader;
    private RedPacket packet;
    private ImageView avatarBg;
    private ImageView avatar;
    private ImageView authIcon;
    private LevelView fortuneLevel;
    private LevelView userLevel;
    private TextView nickName;
    private ImageView nobleIcon;
    private Context context;

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.iv_open) { //打开
                // Disabling the button before the request stops further taps from sending more
                // open requests while the animation runs; onRedPacketOpened re-enables it.
                openButton.setEnabled(false);
                openButton.setClickable(false);
                presenter.requestOpen();
                playPressAnimation(openButton);
            } else if (view.getId() == R.id.iv_close) { // 关闭
                // A close request is sent only for a loaded packet whose status is not 1. Any
                // pending auto-dismiss message is removed before the dialog closes.
                if (packet != null && packet.getStatus() != 1) {
                    presenter.requestClose();
                }
                handler.removeMessages(0);
                dismiss();
            } else if(view.getId() == R.id.view_bg) {
                // Tapping the backdrop closes the dialog only for a send form or a packet whose
                // status is not 0; a received packet with status 0 stays up.
                if (packet.getStatus() != 0 || packet.isSendRedPacket()) {
                    dismiss();
                }
            } else if (view.getId() == R.id.tv_red_packet_see_open_detail) {
                // Opens the packet's client URL and then closes the dialog.
                AppControllers.getCoreController().openWebUrl(packet.getClient_url());
                dismiss();
            } else if(view.getId() == R.id.tv_send_redpacket) {
                sendRedPacket();
            }
        }
    };

    /**
     * Listener for the rotation started in startRotation; only the repeat callback does any work.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            MLog.i("robin", "onAnimationCancel animation:" + animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // repeatTimes starts at 0 and is incremented before the check, so the branch runs on
            // the first repeat, about 700 ms into the rotation, even though the repeat count is
            // 1000.
            repeatTimes++;
            if(repeatTimes > 0) {
                MLog.i("robin", "objectAnimator:" + objectAnimator + " repeatTimes:" + repeatTimes);
                if(objectAnimator != null) {
                    MLog.i("robin", "objectAnimator cancel:" + objectAnimator);
                    objectAnimator.cancel();
                }
                // Picks the card from this.packet, which onRedPacketOpened may already have
                // replaced with the server's packet; a status other than 1, 2 or 3 leaves the
                // current card showing.
                if(packet.getStatus() == 1) { //打开了
                    showOpened();
                }
                else if(packet.getStatus() == 2 || packet.getStatus() == 3) {
                    showTimeOut();
                }
            }

            // A positive show_seconds schedules message 0, which dismisses the dialog; 3 gives a
            // 3000 ms delay. Removing message 0 first keeps at most one dismissal pending.
            if(packet.getShow_seconds()>0) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, packet.getShow_seconds()*1000);
            }
        }
    };

    /**
     * Counts rotation repeats over the dialog's lifetime and is never reset.
     */
    private int repeatTimes;
    /**
     * Message 0 is the delayed auto-dismiss: the rotation listener posts it and the close button
     * removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                MLog.i("robin", "");
                dismiss();
            }
        };
    };
    /**
     * When set, this receives the opened packet in place of the EventBus post in
     * onRedPacketOpened.
     */
    private OnSendListener sendListener;
    /**
     * Holds whichever animation is current: first the press animation, then the rotation that
     * replaces it.
     */
    private ObjectAnimator objectAnimator;

    public RedPacketDialog(Context context, RedPacket packet) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_red_packet_layout);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);

        this.context = context;
        imageLoader = new ImageLoader();
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        sendLayout = findViewById(R.id.rl_send_redpacket);
        redPacketNumLayout = findViewById(R.id.rl_redpacket_num);
        sendButton = (TextView) findViewById(R.id.tv_send_redpacket);
        diamondNumInput = (EditText) findViewById(R.id.et_diamond_num);
        redPacketNumInput = (EditText) findViewById(R.id.et_redpacket_num);
        contentInput = (EditText) findViewById(R.id.et_redpacket_content);
        timeOutLayout = findViewById(R.id.rl_time_out);
        topInfoLayout = findViewById(R.id.fl_top_info);
        userInfoContainer = findViewById(R.id.ll_user_info_container);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        noOpenLayout = findViewById(R.id.rl_no_open);
        openButton = (ImageView) findViewById(R.id.iv_open);
        bgView = findViewById(R.id.view_bg);
        noOpenContent = (TextView) findViewById(R.id.tv_red_packet_no_open_content);
        timeOutContent = (TextView) findViewById(R.id.tv_red_packet_time_out_content);
        timeOutTips = (TextView) findViewById(R.id.tv_red_packet_time_out_tips);
        openLayout = findViewById(R.id.rl_open);
        openContent = (TextView) findViewById(R.id.tv_red_packet_open_content);
        redPacketValue = (TextView) findViewById(R.id.tv_red_packet_value);
        openStatus = (TextView) findViewById(R.id.tv_red_packet_open_status);
        seeDetailText = (TextView) findViewById(R.id.tv_red_packet_see_open_detail);
        avatarBg = (ImageView) findViewById(R.id.iv_avatar_bg);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        authIcon = (ImageView) findViewById(R.id.iv_auth);
        nickName = (TextView) findViewById(R.id.tv_nick_name);
        fortuneLevel = (LevelView) findViewById(R.id.lv_fortune_level);
        userLevel = (LevelView) findViewById(R.id.lv_user_level); // 用户等级
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);

        bgImage.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        bgView.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);


        // With no packet the dialog dismisses itself at once and skips all state setup, so packet
        // stays null.
        if (packet == null) {
            dismiss();
            return;
        }

        this.packet = packet;

        // The presenter gets the packet before showSendPacket issues its first request.
        presenter.setRedPacket(packet);

        // The close button is hidden for own packets, which are closed instead by back or an
        // outside touch, both enabled in showSendPacket.
        if (packet.isSendRedPacket()) { // 自己发出的红包
            showSendPacket(packet);
            setViewVisibility(closeButton, View.GONE);
        } else {
            // Statuses 2 and 3 open straight on the timed-out card; every other status shows the
            // unopened card with the open button.
            if (packet.getStatus() == 2 || packet.getStatus() == 3) {
                showTimeOut();
                showSenderInfo();
            } else {
                showNoOpen(packet);
                showSenderInfo();
            }
        }
    }

    /**
     * Sets up the send form: it becomes cancelable, requests limits from the presenter (answered
     * in showSendConfig), shows the count row only outside chats and raises the keyboard on the
     * amount field.
     */
    private void showSendPacket(RedPacket redPacket) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        presenter.requestSendConfig();

        // The count row stays hidden for chat packets because sendRedPacket forces their count to
        // 1.
        if (!redPacket.isFromChat()) {
            setViewVisibility(redPacketNumLayout, View.VISIBLE);
        }
        setViewVisibility(sendLayout, View.VISIBLE);
        bgImage.setImageResource(R.mipmap.icon_send_redpacket);
        // Focus and the soft keyboard are requested 300 ms later on the input's message queue
        // rather than during construction.
        diamondNumInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                diamondNumInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //调用显示方法显示软件盘
                inputMethodManager.showSoftInput(diamondNumInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
        // The keyboard's send action on the message field submits the form the same way the send
        // button does.
        contentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendRedPacket();
                    handle = true;
                }
                return handle;
            }
        });
    }

    /**
     * 显示未打开红包的界面
     */
    private void showNoOpen(RedPacket redPacket) {
        // A null packet is logged with the hosting context's class name and the dialog is
        // dismissed.
        if (redPacket == null) {
            if(context!=null){
                WLog.i("", "activity: " + context.getClass().getSimpleName());
            }
            WLog.i("", "RedPacketDialog: redPacket null");
            dismiss();
        }

        // Back presses and outside touches do not cancel the unopened card.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setViewVisibility(noOpenLayout, View.VISIBLE);
        bgImage.setImageResource(R.mipmap.icon_red_packet_bg);
        noOpenContent.setText(redPacket.getTitle());
    }

    /**
     * 显示红包发送者的信息
     */
    public void showSenderInfo() {
        setViewVisibility(userInfoContainer, View.VISIBLE);
        setViewVisibility(topInfoLayout, View.VISIBLE);
        // The noble frame and icon are loaded only when their URLs are non-empty; otherwise those
        // views keep their layout state.
        imageLoader.displayImage(packet.getAvatar_url(), avatar);
        if(!TextUtils.isEmpty(packet.getNoble_frame_url())){
            imageLoader.displayImage(packet.getNoble_frame_url(), avatarBg);
        }
        if (!TextUtils.isEmpty(packet.getNoble_icon_url())) {
            imageLoader.displayImage(packet.getNoble_icon_url(), nobleIcon);
            setViewVisibility(nobleIcon, View.VISIBLE);
        }
        // Falls back to the charm level when the packet has no fortune level info.
        fortuneLevel.setLevel(packet.getFortune_level_info()==null?packet.getCharm_level_info():packet.getFortune_level_info());
        userLevel.setLevel(packet.getLive_level_info());
        nickName.setText(packet.getNickname());

    }

    /**
     * Replaces the unopened card with the timed-out card, filled with the packet's title and
     * description.
     */
    public void showTimeOut() {
        setViewVisibility(timeOutLayout, View.VISIBLE);
        setViewVisibility(noOpenLayout, View.GONE);
        timeOutContent.setText(packet.getTitle());
        timeOutTips.setText(packet.getDescription());
        bgImage.setImageResource(R.mipmap.icon_red_packet_timeout_bg);

        // Only a status-3 packet that is not from live gets the detail link, which opens
        // client_url; its click listener is attached here, not in the constructor.
        if (packet.getStatus() == 3 && !packet.isFromLive()) {
            seeDetailText.setOnClickListener(clickListener);
            setViewVisibility(seeDetailText, View.VISIBLE);
        } else {
            setViewVisibility(seeDetailText, View.GONE);
        }
    }

    /**
     * Replaces the unopened card with the opened card, showing the amount, formatted by
     * MoneyFormatter together with the unit text.
     */
    public void showOpened() {
        setViewVisibility(openLayout, View.VISIBLE);
        setViewVisibility(noOpenLayout, View.GONE);

        bgImage.setImageResource(R.mipmap.icon_red_packet_open_bg);

        redPacketValue.setText(MoneyFormatter.format(packet.getAmount() + "", packet.getUnit_text(), "", "", 48, 14));
        openContent.setText(packet.getTitle());
        openStatus.setText(packet.getDescription());
    }

    /**
     * Checks the form against the limits copied in by showSendConfig, then asks the presenter to
     * send.
     */
    public void sendRedPacket() {
        // An empty amount counts as 0. With min_amount 10, an empty entry or 5 shows the minimum
        // in a toast and stops here.
        int diamondNum = TextUtils.isEmpty(diamondNumInput.getText().toString()) ? 0 : Integer.parseInt(diamondNumInput.getText().toString());
        if (diamondNum < packet.getMin_amount() ) {
            showToast("" + packet.getMin_amount() + "");
            return;
        }

        int redPacketNum = TextUtils.isEmpty(redPacketNumInput.getText().toString()) ? 0 : Integer.parseInt(redPacketNumInput.getText().toString());
        if (packet.isFromChat()) {
            redPacketNum = 1;
        }

        // Outside chats the count must lie between min_number and max_number inclusive; with
        // limits 1 and 20, both 0 and 21 are rejected.
        if (!packet.isFromChat() && (redPacketNum > packet.getMax_number() || redPacketNum < packet.getMin_number())) {
            showToast("红包个数不符合");
            return;
        }

        String content = contentInput.getText().toString();
        // An empty message falls back to the field's hint, which showSendConfig sets to
        // default_title when the server supplies one.
        if (TextUtils.isEmpty(content)) {
            content = contentInput.getHint().toString();
        }
        presenter.requestSend(diamondNum, redPacketNum, content);
    }

    /**
     * Shows the response's error_reason as the toast, copies the returned diamond balance into the
     * current user when that user has diamond info, and closes.
     */
    @Override
    public void onRedPacketSent(RedPacket redPacket) {
        showToast(redPacket.getError_reason());
        User user = presenter.getCurrentUser();
        if(user.getDiamond_info()!=null){
            user.getDiamond_info().setAmount(redPacket.getDiamond_amount());
        }
        dismiss();
    }

    /**
     * Copies the server's amount and count limits into packet, which sendRedPacket checks against,
     * and shows them as hints, for example "1-20" for the count.
     */
    @Override
    public void showSendConfig(RedPacket redPacket) {
        packet.setMin_amount(redPacket.getMin_amount());
        packet.setMin_number(redPacket.getMin_number());
        packet.setMax_amount(redPacket.getMax_amount());
        packet.setMax_number(redPacket.getMax_number());
        diamondNumInput.setHint(redPacket.getMin_amount() + "");
        redPacketNumInput.setHint(redPacket.getMin_number() + "-" + redPacket.getMax_number() + "");
        if(!TextUtils.isEmpty(redPacket.getDefault_title())){
            contentInput.setHint(redPacket.getDefault_title());
        }
    }

    /**
     * Shows the packet's error reason when a packet is returned, then dismisses 100 ms later on
     * the open button's queue.
     */
    @Override
    public void onOpenFailed(RedPacket packet) {
        if(packet!=null){
            showToast(packet.getError_reason());
        } else {
            showToast("");
        }

        openButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },100);

    }

    /**
     * Dismisses one second after the presenter asks, posted on the open button's queue.
     */
    @Override
    public void hideRedPacket() {
        openButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },1000);

    }

    /**
     * Stores the server's packet so the rotation listener picks the card from it, then hands it to
     * sendListener or, when there is none, posts it on EventBus.
     */
    @Override
    public void onRedPacketOpened(RedPacket packet) {
        openButton.setEnabled(true);
        this.packet = packet;
        if (sendListener != null) {
            sendListener.onSend(this.packet);
        } else {
            // A zero id is filled from red_id only on the EventBus path; sendListener receives the
            // packet exactly as it arrived.
            if (packet.getId() == 0) {
                packet.setId(packet.getRed_id());
            }
            EventBus.getDefault().post(packet);
        }

        // Updates the current user's cached diamond balance when that user has diamond info.
        User user = presenter.getCurrentUser();
        if(user.getDiamond_info()!=null){
            user.getDiamond_info().setAmount(packet.getDiamond_amount());
        }

        // Outside the live scene, an opened packet (status 1) goes straight to client_url and the
        // dialog closes.
        if(!TextUtils.equals(packet.getScene(), "live") && packet.getStatus() == 1){
            AppControllers.getCoreController().openWebUrl(packet.getClient_url());
            dismiss();
        }
    }

    /**
     * Press feedback: alpha and both scales dip from 1 to 0.9 and step back to 1 over 200 ms; when
     * it ends, the rotation starts.
     */
    public void playPressAnimation(View view) {
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f));
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startRotation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Spins the open button around its Y axis in 700 ms cycles; animatorListener cancels it on the
     * first repeat and switches the card.
     */
    public void startRotation() {
        objectAnimator = ObjectAnimator.ofFloat(openButton, "rotationY", 0, 360);
        objectAnimator.setRepeatCount(1000);
        objectAnimator.setDuration(700).start();
        objectAnimator.addListener(animatorListener);
    }

    /**
     * Hides the keyboard using the amount field's window token, closes the dialog, then notifies
     * DebugSettings with the event "red".
     */
    @Override
    public synchronized void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(diamondNumInput.getWindowToken(), 0);
        super.dismiss();
        DebugSettings.getInstance().notifyEvent("red", 0, null);
    }

    /**
     * Creates the presenter once; later calls return the same instance.
     */
    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new RedPacketPresenter(this);
        }
        return presenter;
    }

    /**
     * Lets a host receive the opened packet in place of the EventBus broadcast.
     */
    public interface OnSendListener{
        void onSend(RedPacket packet);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public RedPacketDialog setSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
        return this;
    }
}
