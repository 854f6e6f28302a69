/*
 * An image view that loads a bitmap from a URL through an ImageLoader and resizes itself to the
 * bitmap's pixel size before showing it. An empty or null URL clears the image but leaves the size
 * unchanged. A null bitmap from the callback is ignored, so the previous image stays.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.model.net.RequestDataCallback;
import com.app.presenter.ImageLoader;

public class AutoSizeImgeView extends AppCompatImageView {

    private ImageLoader imageLoader;

    public AutoSizeImgeView(Context context) {
        this(context, null);
    }

    public AutoSizeImgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSizeImgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoader();
    }

    private void initLoader() {
        imageLoader = new ImageLoader();
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageBitmap(null);
        } else {
            imageLoader.loadBitmap(url, new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    if (bitmap != null) {
                        applyBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Needs existing layout params, which the view has once it sits in a parent. Width and height
     * are raw pixels, so a 100x50 bitmap makes the view 100x50 px whatever the screen density.
     */
    private void applyBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = bitmapWidth;
        layoutParams.height = bitmapHeight;
        setLayoutParams(layoutParams);
        setImageBitmap(bitmap);
    }

}
