/*
 * Shows a greeting dialog for one user: avatar, age, city and a message field that accepts
 * emoticons, with a send button shown or hidden as the field's text changes. Sending goes through
 * SayHelloPresenter, which holds the user. When the presenter reports onGreetingSent, the dialog
 * passes the user and the count to SayHelloListener and closes. Taps on the common-words entry go
 * to the listener, and bindUser can rebind the same dialog to another user and message.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ansen.chatinput.EmoticonEditText;
import com.ansen.chatinput.EmoticonLayout;
import com.ansen.chatinput.model.Emoticon;
import com.ansen.chatinput.util.EmoticonUtil;
import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;
import com.bravatro.presenter.SayHelloPresenter;
import com.bravatro.view.UnreadCountView;

import java.util.Map;

/**
 * 打招呼
 */
public class SayHelloDialog extends BaseDialog implements UnreadCountView {
    /**
     * Host callbacks; must be non-null, because the common-words click and onGreetingSent call it
     * without a check.
     */
    private SayHelloListener listener;
    private SayHelloPresenter presenter;

    private final AnsenImageView avatar;
    private final AnsenTextView ageText;
    private final AnsenTextView locationText;
    private EmoticonEditText contentInput;
    private final TextView sendButton;
    private EmoticonLayout emoticonPanel;

    private ImageLoader imageLoader;

    public SayHelloDialog(Context context, User user, String content, SayHelloListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_say_hello);
        this.listener = listener;

        presenter.setUser(user);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // Back presses and outside touches both close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

        avatar = findViewById(R.id.iv_avatar);
        ageText = findViewById(R.id.tv_age);
        locationText = findViewById(R.id.tv_location);
        contentInput = findViewById(R.id.et_content);
        sendButton = findViewById(R.id.tv_send);
        emoticonPanel = findViewById(R.id.el_emoticon_panel);

        // The emoticon map is loaded and handed to the input before bindUser sets any text.
        emoticonMap = EmoticonUtil.loadEmoticonMap(context);
        contentInput.setEmoticonMap(emoticonMap);

        bindUser(user, content);

        // The watcher is attached after bindUser, so the first binding does not toggle the send
        // button; later bindUser calls do.
        contentInput.addTextChangedListener(textWatcher);

        sendButton.setOnClickListener(clickListener);
        emoticonPanel.setCallback(emoticonCallback);
        findViewById(R.id.tv_common_words).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.rootview).setOnClickListener(clickListener);
    }

    /**
     * Rebinds the dialog to a user; prefilled text puts the cursor at its end and shows the send
     * button.
     */
    public void bindUser(User user, String content){
        presenter.setUser(user);
        imageLoader.displayImage(user.getAvatar_url(), avatar);
        ageText.setText(user.getAge());
        ageText.setSelected(user.isMan(), true);
        locationText.setText(user.getCity_name());
        // The city line collapses when the user has no city name.
        locationText.setVisibility(TextUtils.isEmpty(user.getCity_name()) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(content)) {
            contentInput.setText(content);
            contentInput.setSelection(content.length());
            sendButton.setVisibility(View.VISIBLE);
        } else {
            contentInput.setText("");
        }
    }

    /**
     * Hides the keyboard before closing.
     */
    @Override
    public synchronized void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

    /**
     * Sends emoticon panel taps to the input as an insert or a delete.
     */
    protected EmoticonLayout.EmoticonCallback emoticonCallback = new EmoticonLayout.EmoticonCallback() {
        @Override
        public void onEmoticonClick(Emoticon emoticon) {
            contentInput.insertEmoticon(emoticon);
        }

        @Override
        public void onDeleteClick() {
            contentInput.deleteEmoticon();
        }
    };
    private Map<String, Emoticon> emoticonMap;

    /**
     * Returns quietly when the input method service is unavailable.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
    }

    /**
     * content must be non-null, because its length is used to put the cursor at the end.
     */
    public void setContent(String content) {
        contentInput.setText(content);
        contentInput.setSelection(content.length());
    }

    /**
     * Passes the presenter's user and the count to the listener, then closes.
     */
    @Override
    public void onGreetingSent(int count) {
        SayHelloDialog.this.listener.onChosen(presenter.getUser(), count);
        dismiss();
    }

    /**
     * Shows the send button only while the field holds text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            sendButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_send) { //发送
                // Whitespace-only text trims to empty and is rejected with a toast before any
                // request is made.
                String content = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("");
                    return;
                }
                presenter.sendGreeting(content);
            } else if (v.getId() == R.id.tv_common_words) { // 常用语
                hideKeyboard();
                listener.onCommonWordsClick();
            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if(v.getId() == R.id.rootview) {
                hideKeyboard();
            }
        }
    };

    /**
     * Creates the presenter once and returns the same instance afterwards.
     */
    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new SayHelloPresenter(this);
        }
        return presenter;
    }

    public interface SayHelloListener {
        void onCommonWordsClick();

        void onChosen(User user, int status);
    }
}
