package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the image slider's slide (served only on the old support library): a picture from
 * a url, on a plain surface, with the link it stands for; a tap tells the listener.
 */
public abstract class BaseSliderView {
    private final ImageView image;
    private String url;
    private String link;
    private int index;
    private OnSliderClickListener listener;

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected BaseSliderView(Context context) {
        image = new ImageView(context);
        // the slide's plain surface shows while its picture loads, or when it has none
        image.setBackgroundColor(0xFFDCE6F2);
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSliderClick(this);
            }
        });
    }

    /** The picture's url. */
    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    /** The slide's place among the slides. */
    public BaseSliderView index(int index) {
        this.index = index;
        return this;
    }

    public int getIndex() {
        return index;
    }

    /** The link the slide stands for. */
    public BaseSliderView link(String link) {
        this.link = link;
        return this;
    }

    public String getLink() {
        return link;
    }

    public BaseSliderView setScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
        return this;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
    }

    public View getView() {
        Glide.with(image).load(url).into(image);
        return image;
    }
}
