package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the AnsenShape library's text view (not served by any registry): a plain text view;
 * the library's shape attributes are not read.
 */
public class AnsenTextView extends AppCompatTextView {

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
