package com.fe.promptview.widget;

/**
 * Stand-in for the prompt-view library's menu item (not served): an action code and its title.
 */
public class PromptMenuItem {
    private final String code;
    private final String title;

    public PromptMenuItem(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
