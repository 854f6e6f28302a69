package com.app.presenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.controller.ControllerBase;
import com.app.controller.ImageController;
import com.app.model.net.RequestDataCallback;

/**
 * Shows images from urls, with a default image while loading and when a load fails.
 */
public class ImageLoader {
    private final ImageController controller;

    public ImageLoader() {
        controller = ControllerBase.getImageController();
    }

    public ImageLoader(int defaultImage) {
        controller = ControllerBase.getImageControllerById(defaultImage);
    }

    public void displayImage(String url, ImageView imageView) {
        controller.loadImage(url, imageView);
    }

    public void displayImage(String url, ImageView imageView, int defaultImage) {
        ControllerBase.getImageControllerById(defaultImage).loadImage(url, imageView);
    }

    /** callback hears true once the image shows, false when it could not be loaded. */
    public void displayImage(String url, ImageView imageView, RequestDataCallback<Boolean> callback) {
        controller.loadImageWithCallback(url, imageView, 0, callback);
    }

    /** callback hears the picture itself, or null when it could not be loaded. */
    public void loadBitmap(String url, RequestDataCallback<Bitmap> callback) {
        controller.requestBitmap(url, false, callback);
    }

    /** The page is gone: images kept in memory for it are let go. */
    public void onDestroy() {
        controller.clearImages();
    }
}
