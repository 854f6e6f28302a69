package com.ansen.chatinput.c;

import android.content.Context;

import com.ansen.chatinput.b.b_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the chat-input library's emoticon table, under the name its callers use: the
 * emoticons by their code. The library's pictures are not there, so the codes stay text.
 */
public class a_2 {
    private static final String[] CODES = {"[smile]", "[heart]", "[wave]", "[laugh]"};

    public static Map<String, b_2> a(Context context) {
        Map<String, b_2> emoticons = new LinkedHashMap<>();
        for (String code : CODES) {
            emoticons.put(code, new b_2(code));
        }
        return emoticons;
    }
}
