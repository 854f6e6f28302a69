package com.ansen.chatinput.b;

import com.ansen.chatinput.model.Emoticon;

/**
 * Stand-in for the chat-input library's emoticon (com.ansen.chatinput, not served), under the
 * obfuscated name some callers use.
 */
public class b_2 extends Emoticon {

    public b_2(String code) {
        super(code);
    }
}
