package com.ansen.chatinput.model;

/**
 * Stand-in for the chat-input library's extension (a key of its menu row): its tag; the icon and
 * title are the library's to draw.
 */
public class ExtensionItem {
    private final String tag;

    public ExtensionItem(String tag, int icon, int title) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
