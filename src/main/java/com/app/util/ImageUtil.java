package com.app.util;

import android.graphics.BitmapFactory;

/**
 * Sizes of pictures as the app shows them.
 */
public class ImageUtil {
    /** The longest side a picture in a chat takes, in pixels. */
    private static final int MAX_SIDE = 400;

    /** The size of the picture in the file, as width X height. */
    public static String getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "X" + options.outHeight;
    }

    /** The picture's size shrunk, keeping its shape, so that neither side is above the limit. */
    public static int[] getPicFixWidtAndHeight(int width, int height) {
        if (width <= 0 || height <= 0) {
            return new int[]{MAX_SIDE, MAX_SIDE};
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }
}
