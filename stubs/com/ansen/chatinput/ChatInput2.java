package com.ansen.chatinput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ansen.chatinput.adapter.MenuAdapter;
import com.ansen.chatinput.model.Emoticon;
import com.ansen.chatinput.util.EmoticonUtil;
import com.ansen.chatinput.voice.VoiceRecordListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the chat-input library's input bar (not served): the text field with send, the
 * emoticon panel, the menu row, the topic and call keys, and a hold-to-talk key. The microphone is
 * a device the JVM has not got, so a recording is a file of silence as long as the key was held.
 */
public class ChatInput2 extends LinearLayout {
    private final EmoticonEditText etContent;
    private final View emoticonPanel;
    private final LinearLayout menus;
    private ChatInputCallback callback;
    private VoiceRecordListener voiceListener;
    private String cachePath;
    private String userIds;
    private long recordStart;

    public interface ChatInputCallback {
        void onSend(int type, String content);

        void onInputClick();

        void onPanelClick(View v);

        void onTextChanged(CharSequence s);

        void onPanelClosed();

        void onTopicClick();

        void onCallClick();
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input2, this);
        etContent = findViewById(R.id.et_content);
        emoticonPanel = findViewById(R.id.el_emoticon_panel);
        menus = findViewById(R.id.ll_menus);
        etContent.setEmoticonMap(EmoticonUtil.loadEmoticonMap(context));
        ((EmoticonLayout) emoticonPanel).setCallback(new EmoticonLayout.EmoticonCallback() {
            @Override
            public void onEmoticonClick(Emoticon emoticon) {
                etContent.insertEmoticon(emoticon);
            }

            @Override
            public void onDeleteClick() {
                etContent.deleteEmoticon();
            }
        });
        etContent.setOnClickListener(v -> callback.onInputClick());
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null) {
                    callback.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(v -> callback.onSend(0, etContent.getText().toString()));
        findViewById(R.id.tv_topic).setOnClickListener(v -> callback.onTopicClick());
        findViewById(R.id.iv_call).setOnClickListener(v -> callback.onCallClick());
        findViewById(R.id.tv_emoticon).setOnClickListener(v -> {
            emoticonPanel.setVisibility(emoticonPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            callback.onPanelClick(emoticonPanel);
        });
        findViewById(R.id.tv_more).setOnClickListener(v -> {
            menus.setVisibility(menus.getVisibility() == VISIBLE ? GONE : VISIBLE);
            callback.onPanelClick(menus);
        });
        findViewById(R.id.tv_voice).setOnTouchListener(this::onVoiceTouch);
    }

    public void init(Activity activity, String cachePath) {
        this.cachePath = cachePath;
    }

    /** The two users of the chat: recordings are named after them. */
    public void setUserIds(int otherUserId, int selfUserId) {
        userIds = selfUserId + "_" + otherUserId;
    }

    /** One key per menu tag in the menu row. */
    public void setMenus(List<String> tags, final MenuAdapter.ChatInputMenuListener listener) {
        menus.removeAllViews();
        for (final String tag : tags) {
            TextView key = new TextView(getContext());
            key.setText(tag);
            key.setPadding(16, 16, 16, 16);
            key.setOnClickListener(v -> listener.onMenuItemClick(tag));
            menus.addView(key);
        }
    }

    public void setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** The call key shows with its animation. */
    public void setMenuSvga(String tag, String asset) {
        if ("call".equals(tag)) {
            setViewVisibility(R.id.fl_iv_call, VISIBLE);
        }
    }

    public void setVoiceListener(VoiceRecordListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        etContent.setText(content);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    public EditText getEtContent() {
        return etContent;
    }

    public void hidePanel() {
        emoticonPanel.setVisibility(GONE);
        menus.setVisibility(GONE);
    }

    public boolean isSoftInputShown() {
        return ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isActive(etContent);
    }

    public void hideSoftInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        callback.onPanelClosed();
    }

    /** A touch outside the bar closes its open panel. */
    public void handleTouchEvent(MotionEvent event) {
        Rect bar = new Rect();
        getGlobalVisibleRect(bar);
        boolean panelOpen = emoticonPanel.getVisibility() == VISIBLE || menus.getVisibility() == VISIBLE;
        if (event.getAction() == MotionEvent.ACTION_DOWN && panelOpen && !bar.contains((int) event.getRawX(), (int) event.getRawY())) {
            hidePanel();
            callback.onPanelClosed();
        }
    }

    /** The page is closing: a recording under way is dropped. */
    public void release() {
        recordStart = 0;
    }

    private boolean onVoiceTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (voiceListener.isRecordEnabled() && !voiceListener.checkPermission()) {
                recordStart = SystemClock.elapsedRealtime();
                voiceListener.onRecordStart();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL && recordStart > 0) {
            recordStart = 0;
            voiceListener.onRecordCancel();
        } else if (event.getAction() == MotionEvent.ACTION_UP && recordStart > 0) {
            long millis = SystemClock.elapsedRealtime() - recordStart;
            recordStart = 0;
            if (millis < 1000) {
                voiceListener.onRecordTooShort();
                return true;
            }
            File file = new File(cachePath, "voice_" + userIds + "_" + System.currentTimeMillis() + ".amr");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[(int) millis * 2]);
                voiceListener.onRecordFinished(file.getPath(), millis);
            } catch (IOException e) {
                voiceListener.onRecordError(e.getMessage());
            }
        }
        return true;
    }
}
