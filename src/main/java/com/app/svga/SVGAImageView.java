package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's SVGA animation view, on the SVGA player's view.
 */
public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the animation of an asset file. */
    public void playAsset(String asset) {
        b(asset);
    }

    /** Stops the animation; clear takes its last frame away. */
    public void stopAnimation(boolean clear) {
        b(clear);
    }

    /** Loads the SVGA animation at url and plays it. */
    public void playUrl(String url) {
        setSource(url);
        startAnimation();
    }
}
