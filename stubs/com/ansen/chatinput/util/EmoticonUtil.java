package com.ansen.chatinput.util;

import android.content.Context;

import com.ansen.chatinput.model.Emoticon;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the chat-input library's emoticon table under its readable name: the same
 * emoticons as com.ansen.chatinput.c.a_2, by their code.
 */
public class EmoticonUtil {

    public static Map<String, Emoticon> loadEmoticonMap(Context context) {
        return new LinkedHashMap<String, Emoticon>(com.ansen.chatinput.c.a_2.a(context));
    }
}
