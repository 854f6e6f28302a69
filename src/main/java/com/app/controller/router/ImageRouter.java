/*
 * Wraps Glide so views and callers can load images by URL or resource id. The shared instance from
 * getInstance() has -1 as its default, so withDefault adds nothing to its loads. getInstance(int)
 * makes a new, unshared router whose default drawable is the placeholder and error image for its
 * URL loads. View loads tie the request to the view through Glide.with(imageView), while
 * requestBitmap and clearImages use RuntimeData's context.
 */
package com.app.controller.router;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.controller.ImageController;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.thread.ThreadPool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images with Glide. An instance made for a default image shows it while loading and when a
 * load fails.
 */
public class ImageRouter implements ImageController {
    private static ImageRouter instance;
    /**
     * Resource id for withDefault; zero or below means no placeholder.
     */
    private final int defaultImage;

    private ImageRouter(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public static synchronized ImageController getInstance() {
        if (instance == null) {
            instance = new ImageRouter(-1);
        }
        return instance;
    }

    public static ImageController getInstance(int defaultImage) {
        // Not cached: each call makes a new router, so callers keep it if they load more than
        // once.
        return new ImageRouter(defaultImage);
    }

    private <T> RequestBuilder<T> withDefault(RequestBuilder<T> request, int placeholderId) {
        // Resource ids are positive, so 0 and -1 skip this; one id covers both loading and
        // failure.
        if (placeholderId > 0) {
            return request.placeholder(placeholderId).error(placeholderId);
        }
        return request;
    }

    @Override
    public void loadImageResource(int resId, ImageView imageView, int placeholderId) {
        // Uses the placeholderId given per call, not the router's default.
        withDefault(Glide.with(imageView).load(resId), placeholderId).into(imageView);
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        withDefault(Glide.with(imageView).load(url), defaultImage).into(imageView);
    }

    /**
     * override(24) asks Glide for a 24 by 24 pixel decode before the view scales it up.
     */
    @Override
    public void loadBlurredImage(String url, ImageView imageView) {
        // Loaded at a tiny size and stretched back, which blurs it.
        withDefault(Glide.with(imageView).load(url), defaultImage).override(24).into(imageView);
    }

    @Override
    public void loadImageWithSize(String url, ImageView imageView, int radius) {
        // RoundedCorners needs a radius above zero, so 0 or a negative radius becomes 1.
        withDefault(Glide.with(imageView).load(url), defaultImage).transform(new RoundedCorners(Math.max(radius, 1))).into(imageView);
    }

    @Override
    public void loadImageTarget(int placeholderId, ViewTarget<ImageView, Bitmap> target) {
        // Loads placeholderId itself as a bitmap into the given target, with no placeholder.
        Glide.with(target.getView()).asBitmap().load(placeholderId).into(target);
    }

    @Override
    public void loadImageWithCallback(String imageUrl, ImageView imageView, int size, RequestDataCallback<Boolean> callback) {
        // Only the size is given; all three shape flags are false.
        loadImageWithOptions(imageUrl, imageView, size, false, false, false, callback);
    }

    @Override
    public void loadImageWithOptions(String imageUrl, ImageView imageView, int width, boolean circular, boolean round, boolean centerCrop, RequestDataCallback<Boolean> callback) {
        RequestBuilder<Drawable> request = withDefault(Glide.with(imageView).load(imageUrl), defaultImage);
        // override sets both width and height, e.g. 200 gives a 200 by 200 decode; zero or less
        // keeps Glide's own sizing.
        if (width > 0) {
            request = request.override(width);
        }
        // Only one shape applies: circular beats round, and round beats centerCrop.
        if (circular) {
            request = request.transform(new CircleCrop());
        } else if (round) {
            // The corner radius is a tenth of width, at least 1. For example, width 200 gives 20
            // and width 0 gives 1.
            request = request.transform(new RoundedCorners(Math.max(width / 10, 1)));
        } else if (centerCrop) {
            request = request.centerCrop();
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                callback.dataCallback(false);
                // Returning false lets Glide still show the error image on the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                callback.dataCallback(true);
                // false again, so Glide still sets the drawable on the view.
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void requestBitmap(String url, boolean blur, RequestDataCallback<Bitmap> callback) {
        // The request uses RuntimeData's context rather than a view, so it is not tied to any
        // view.
        RequestBuilder<Bitmap> request = Glide.with(RuntimeData.getInstance().getContext()).asBitmap().load(url);
        // Glide starts loads on the main thread only; callers may ask from a worker.
        ThreadPool.getInstance().getMainExecutor().execute(() -> (blur ? request.override(24) : request).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Glide delivers to the target on the main thread.
                callback.dataCallback(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load reports null, not an exception.
                callback.dataCallback(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        }));
    }

    @Override
    public void clearImages() {
        // Clears only Glide's memory cache, not its disk cache; Glide requires this call on the
        // main thread.
        Glide.get(RuntimeData.getInstance().getContext()).clearMemory();
    }
}
