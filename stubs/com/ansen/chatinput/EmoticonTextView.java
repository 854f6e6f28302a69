package com.ansen.chatinput;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ansen.chatinput.model.Emoticon;

import java.util.Map;

/**
 * Stand-in for the chat-input library's emoticon text view: a text view that shows a message with
 * its emoticons as their text codes.
 */
public class EmoticonTextView extends AppCompatTextView {

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The emoticons a message may hold; their codes show as they are. */
    public void setEmoticonMap(Map<String, Emoticon> emoticons) {
    }

    public void setContent(String content) {
        setText(content);
    }
}
