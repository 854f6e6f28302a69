package com.ansen.chatinput.util;

import android.content.Context;

import com.ansen.chatinput.model.Emoticon;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the chat-input library's emoticon table: the emoticons by their code. The
 * library's pictures are not there, so the codes stay text.
 */
public class EmoticonUtil {
    private static final String[] CODES = {"[smile]", "[heart]", "[wave]", "[laugh]"};

    public static Map<String, Emoticon> loadEmoticonMap(Context context) {
        Map<String, Emoticon> emoticons = new LinkedHashMap<>();
        for (String code : CODES) {
            emoticons.put(code, new Emoticon(code));
        }
        return emoticons;
    }
}
