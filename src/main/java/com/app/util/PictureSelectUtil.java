package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture picker, camera and full-screen preview (PictureSelector) for the page in front; the
 * picker answers the page's onActivityResult with the request code given.
 */
public class PictureSelectUtil {
    /** The picker draws its pictures through Glide, as the rest of the app does. */
    private static final ImageEngine GLIDE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    };

    /** Up to max pictures, with a camera cell when camera is set. */
    public static void selectImage(int max, boolean camera, boolean crop, boolean compress, int requestCode) {
        PictureSelector.create(RuntimeData.getInstance().getCurrentActivity()).openGallery(SelectMimeType.ofImage())
                .setImageEngine(GLIDE).setMaxSelectNum(max).isDisplayCamera(camera).forResult(requestCode);
    }

    /** A photo, answered as a picked picture (request code 15). */
    public static void openCamera() {
        PictureSelector.create(RuntimeData.getInstance().getCurrentActivity()).openCamera(SelectMimeType.ofImage()).forResultActivity(15);
    }

    public static void preview(int position, List<LocalMedia> pictures) {
        PictureSelector.create(RuntimeData.getInstance().getCurrentActivity()).openPreview().setImageEngine(GLIDE)
                .startActivityPreview(position, false, new ArrayList<>(pictures));
    }

    public static List<LocalMedia> getSelectResult(Intent data) {
        return PictureSelector.obtainSelectorList(data);
    }
}
