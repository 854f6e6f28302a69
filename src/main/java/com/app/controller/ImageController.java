/*
 * Declares image loading into an ImageView or a Glide ViewTarget from a URL or a resource id, with
 * variants for blur, size, rounding and crop, plus bitmap fetching and clearing. ControllerBase
 * hands out ImageRouter instances as this type.
 */
package com.app.controller;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;
import com.bumptech.glide.request.target.ViewTarget;

public interface ImageController {

    void loadImageResource(int resId, ImageView imageView, int placeholderId);

    void loadImage(String url, ImageView imageView);

    void loadBlurredImage(String url, ImageView imageView);

    void loadImageWithSize(String url, ImageView imageView, int radius);

    void loadImageTarget(int placeholderId, ViewTarget<ImageView, Bitmap> target);

    void loadImageWithCallback(String imageUrl, ImageView imageView, int size, RequestDataCallback<Boolean> callback);

    /**
     * circular, round and centerCrop are three booleans in a row, so swapped arguments still
     * compile.
     */
    void loadImageWithOptions(String imageUrl, ImageView imageView, int width, boolean circular, boolean round, boolean centerCrop, RequestDataCallback<Boolean> callback);

    void requestBitmap(String url, boolean blur, RequestDataCallback<Bitmap> callback);

    void clearImages();
}
