package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for FaceUnity's beauty panel (a renderer's controls, not served): a plain panel that
 * shows where the sliders would be.
 */
public class BeautyControlView extends FrameLayout {

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC333333);
    }

    /** The panel shows again: the real one reloads its settings; the stand-in has none. */
    public void onResume() {
    }
}
