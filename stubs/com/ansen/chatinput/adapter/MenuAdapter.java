package com.ansen.chatinput.adapter;

/**
 * Stand-in for the chat-input library's menu adapter: only its listener, which hears the tag of
 * the menu tapped.
 */
public class MenuAdapter {

    public interface ChatInputMenuListener {
        void onMenuItemClick(String itemTag);
    }
}
