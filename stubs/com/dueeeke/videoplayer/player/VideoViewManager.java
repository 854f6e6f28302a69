package com.dueeeke.videoplayer.player;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DKVideoPlayer's manager of video views (the player library is not served for
 * AndroidX): it keeps the view registered under each tag, the one a list plays in.
 */
public class VideoViewManager {
    private static VideoViewManager instance;
    private final Map<String, View> views = new HashMap<>();

    public static synchronized VideoViewManager instance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    public void add(View view, String tag) {
        views.put(tag, view);
    }
}
