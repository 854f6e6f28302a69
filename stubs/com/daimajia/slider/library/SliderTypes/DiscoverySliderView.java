package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

/**
 * Stand-in for the slider's plain picture slide.
 */
public class DiscoverySliderView extends BaseSliderView {

    public DiscoverySliderView(Context context) {
        super(context);
    }
}
