package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.CustomerCallback;

/**
 * The app's SVGA animation view, on the SVGA player's view.
 */
public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the animation of an asset file. */
    public void playAsset(String asset) {
        setSource(asset);
        startAnimation();
    }

    /** Loads the SVGA animation at url and plays it. */
    public void playUrl(String url) {
        setSource(url);
        startAnimation();
    }

    /** Plays an asset's animation; the callback hears 0 once it plays. */
    public void playAsset(String asset, CustomerCallback callback) {
        playAsset(asset);
        callback.customerCallback(0);
    }

    /** Loads the animation at url and plays it; the callback hears 0 once it plays. */
    public void playUrl(String url, CustomerCallback callback) {
        playUrl(url);
        callback.customerCallback(0);
    }
}
