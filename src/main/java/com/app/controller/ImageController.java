package com.app.controller;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/**
 * Obtained through ControllerBase.getImageController or getImageControllerById.
 */
public interface ImageController {

    void loadImageResource(int resId, ImageView imageView, int placeholderId);

    void loadImage(String param1, ImageView imageView);

    void loadBlurredImage(String param1, ImageView imageView);

    void loadImageWithSize(String param1, ImageView imageView, int radius);

    void loadImageTarget(int placeholderId, com.bumptech.glide.request.target.ViewTarget<ImageView, Bitmap> target);

    void loadImageWithCallback(String imageUrl, ImageView imageView, int size, RequestDataCallback<Boolean> callback);

    /**
     * Three adjacent booleans, so swapped arguments compile silently. Keep the order circular,
     * round, centerCrop.
     */
    void loadImageWithOptions(String imageUrl, ImageView imageView, int width, boolean circular, boolean round, boolean centerCrop, RequestDataCallback<Boolean> callback);

    /**
     * Reports the Bitmap through the callback and returns nothing.
     */
    void requestBitmap(String param1, boolean blur, RequestDataCallback<Bitmap> callback);

    void clearImages();
}
