package com.app.player;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls of a video view: when the video plays, the covers among them hide their thumbnail.
 */
public class VideoController {
    private final List<View> components = new ArrayList<>();

    /** isPrivate components belong to one video and go when the next one is set up. */
    public void addControlComponent(View component, boolean isPrivate) {
        if (isPrivate) {
            components.removeIf(view -> view instanceof PrepareView);
        }
        components.add(component);
    }

    public void onPlaying() {
        for (View component : components) {
            if (component instanceof PrepareView) {
                ((PrepareView) component).getThumbView().setVisibility(View.GONE);
            }
        }
    }
}
