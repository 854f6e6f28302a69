package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An SVGA view for a tag or badge: given a url, it plays the animation on its own.
 */
public class AutoSvgaImageView extends SVGAImageView {

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
