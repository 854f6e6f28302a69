package com.app.image.cache;

import com.app.model.RuntimeData;
import com.bumptech.glide.Glide;

/**
 * The pictures the app keeps in memory (Glide's memory cache).
 */
public class ImageCacheManager {
    private static ImageCacheManager instance;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /** Lets go of every picture kept in memory. */
    public void clear() {
        Glide.get(RuntimeData.getInstance().getContext()).clearMemory();
    }
}
