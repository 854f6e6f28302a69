package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the shape library's RelativeLayout (not served): a plain RelativeLayout, whose
 * background's states come from a selector.
 */
public class AnsenRelativeLayout extends RelativeLayout {

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
