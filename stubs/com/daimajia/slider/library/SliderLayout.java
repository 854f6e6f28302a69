package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image slider (served only on the old support library): it holds the slides,
 * shows one at a time and moves to the next every few seconds until stopped.
 */
public class SliderLayout extends FrameLayout {
    private static final long CYCLE_MILLIS = 4000;
    private final List<BaseSliderView> slides = new ArrayList<>();
    private PagerIndicator indicator;
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % slides.size());
            postDelayed(this, CYCLE_MILLIS);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        if (slides.size() == 1) {
            show(0);
        } else {
            removeCallbacks(next);
            postDelayed(next, CYCLE_MILLIS);
        }
    }

    private void show(int index) {
        current = index;
        removeAllViews();
        addView(slides.get(index).getView());
    }

    /** Takes every slide away. */
    public void removeAllSliders() {
        removeCallbacks(next);
        slides.clear();
        removeAllViews();
    }

    /** Stops moving from slide to slide. */
    public void stopAutoCycle() {
        removeCallbacks(next);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        if (indicator != null) {
            indicator.setVisibility(visibility == PagerIndicator.IndicatorVisibility.Visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
