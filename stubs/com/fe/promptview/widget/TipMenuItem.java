package com.fe.promptview.widget;

/**
 * Stand-in for the prompt-view library's menu item under the other name its callers use.
 */
public class TipMenuItem extends PromptMenuItem {

    public TipMenuItem(String code, String title) {
        super(code, title);
    }
}
