package com.ansen.chatinput;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.ansen.chatinput.model.Emoticon;

import java.util.Map;

/**
 * Stand-in for the chat-input library's emoticon text field: an edit text that inserts an
 * emoticon's code at the cursor and deletes one character backwards.
 */
public class EmoticonEditText extends AppCompatEditText {
    private Map<String, Emoticon> emoticons;

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

    /** Inserts the emoticon at the cursor. */
    public void insertEmoticon(Emoticon emoticon) {
        int start = Math.max(getSelectionStart(), 0);
        getText().insert(start, emoticon.getCode());
    }

    /** Deletes the character before the cursor. */
    public void deleteEmoticon() {
        int start = getSelectionStart();
        if (start > 0) {
            getText().delete(start - 1, start);
        }
    }
}
