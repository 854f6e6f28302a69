package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for SVGAPlayer's view (a renderer, not served for AndroidX): it keeps the source it was
 * given and, while "playing", shows a plain surface in place of the animation.
 */
public class SVGAImageView extends AppCompatImageView {
    private String source;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void startAnimation() {
        setImageDrawable(new ColorDrawable(Color.rgb(255, 138, 101)));
    }
}
