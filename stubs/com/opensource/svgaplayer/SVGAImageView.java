package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for SVGAPlayer's view (a renderer, not served for AndroidX): it keeps the source it was
 * given and, while "playing", shows a plain surface in place of the animation. An animation with a
 * set number of loops reports its end after a second, as the player does when the loops are done.
 */
public class SVGAImageView extends AppCompatImageView {
    private static final long LOOPS_MILLIS = 1000;
    private String source;
    private int loops;
    private SVGACallback callback;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void startAnimation() {
        setImageDrawable(new ColorDrawable(Color.rgb(255, 138, 101)));
        if (loops > 0 && callback != null) {
            final SVGACallback listener = callback;
            postDelayed(listener::onFinished, LOOPS_MILLIS);
        }
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Stops the animation; clear takes its last frame away. */
    public void stopAnimation(boolean clear) {
        if (clear) {
            setImageDrawable(null);
        }
    }
}
