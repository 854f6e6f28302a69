package com.ansen.chatinput.b;

/**
 * Stand-in for the chat-input library's emoticon (com.ansen.chatinput, not served), under the name
 * its callers use: the code typed into the text.
 */
public class b_2 {
    private final String code;

    public b_2(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
