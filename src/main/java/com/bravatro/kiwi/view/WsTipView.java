package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The tip over a chat that the push channel is not connected; hidden while it is.
 */
public class WsTipView extends AppCompatTextView {

    public WsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
