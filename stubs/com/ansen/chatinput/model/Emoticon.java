package com.ansen.chatinput.model;

/**
 * Stand-in for the chat-input library's emoticon (not served): the code typed into the text.
 */
public class Emoticon {
    private final String code;

    public Emoticon(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
