/*
 * Gifts wait in a FIFO queue and only one view shows at a time: add starts playback only when
 * nothing is showing, and each shown view's timer removes it and starts the next. current holds
 * the view on screen and is the flag shared by add, clear and the timers.
 */
package com.bravatro.giftanim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Plays queued gifts one after another in a container: each shows its sender, name and count for
 * two seconds.
 */
public class GiftAnimationController {
    private static final long SHOW_MILLIS = 2000;
    private final Context context;
    private final Queue<GiftAnimationData> queue = new ArrayDeque<>();
    private final ImageLoader imageLoader = new ImageLoader();
    private AnimationEndListener listener;
    private ViewGroup container;
    /**
     * Null means idle; set while a gift's view is in the container.
     */
    private View current;

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public GiftAnimationController(Context context) {
        this.context = context;
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void add(GiftAnimationData data) {
        queue.add(data);
        // Example: gifts A then B added at once: A shows and B waits; after two seconds A goes,
        // the listener hears, and B shows.
        if (current == null) {
            playNext();
        }
    }

    /** Drops the queued gifts and the one showing. */
    public void clear() {
        queue.clear();
        if (current != null && current.getParent() != null) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    private void playNext() {
        // The listener hears each time the controller is free, so the host can choose the
        // container before the next gift shows.
        if (listener != null) {
            listener.onAnimationEnd();
        }
        // With no container the gift stays queued and nothing shows; the next add retries.
        if (container == null || queue.isEmpty()) {
            return;
        }
        GiftAnimationData data = queue.poll();
        final View view = LayoutInflater.from(context).inflate(R.layout.item_gift_animation, container, false);
        ((TextView) view.findViewById(R.id.tv_nickname)).setText(data.getNickname());
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(data.getName());
        ((TextView) view.findViewById(R.id.tv_gift_num)).setText("x" + data.getNum());
        imageLoader.displayImage(data.getImageUrl(), (ImageView) view.findViewById(R.id.iv_gift));
        container.addView(view);
        current = view;
        view.postDelayed(() -> {
            // A timer whose view was dropped by clear, or replaced since, does nothing, so it
            // cannot remove a newer gift or start a second chain.
            if (current == view) {
                container.removeView(view);
                current = null;
                playNext();
            }
        }, SHOW_MILLIS);
    }
}
