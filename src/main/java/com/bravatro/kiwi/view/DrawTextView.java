package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view with a picture beside its text, as the follow state in a user's card.
 */
public class DrawTextView extends AppCompatTextView {

    public DrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
