package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the AnsenShape library's text view (not served by any registry): a plain text view;
 * the library's shape attributes are not read, its fill is the background, and its state switch
 * sets the selected state.
 */
public class AnsenTextView extends AppCompatTextView {

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The shape's fill colour: here the view's background. */
    public void setSolidColor(int color) {
        setBackgroundColor(color);
    }

    /** Draws the shape again after its state or colour changed: a plain view redraws itself. */
    public void resetBackground() {
        invalidate();
    }

    /** The library's state switch (gender, followed): here the view's selected state. */
    public void setSelected(boolean selected, boolean refresh) {
        setSelected(selected);
    }
}
