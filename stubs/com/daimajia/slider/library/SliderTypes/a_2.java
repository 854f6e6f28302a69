package com.daimajia.slider.library.SliderTypes;

/**
 * Stand-in for the slider's slide under its obfuscated name, as the live list calls it:
 * BaseSliderView is the slide; b_2 hears a tap, e() is the slide's place and f() its link.
 */
public abstract class a_2 {

    public interface b_2 {
        void a(a_2 slider);
    }

    public abstract int e();

    public abstract String f();
}
