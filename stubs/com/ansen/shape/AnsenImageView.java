package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the AnsenShape library's image view (not served by any registry): a plain image
 * view; the library's shape attributes are not read.
 */
public class AnsenImageView extends AppCompatImageView {

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The round frame around the image: the plain view draws none. */
    public void setStrokeWidth(int width) {
    }

    public void setStrokeColor(int color) {
    }
}
