package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the AnsenShape library's linear layout (not served by any registry): a plain
 * linear layout; the library's shape attributes are not read.
 */
public class AnsenLinearLayout extends LinearLayout {

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
