package com.bravatro.kiwi.view;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.presenter.ImageLoader;

/**
 * The accost ("ring") overlay: shows the picture over the page for two seconds, on the receiver's
 * or the sender's side, with the notification sound when asked, then removes itself.
 */
public class RingGiftView extends FrameLayout {
    private static final long SHOW_MILLIS = 2000;
    private final ImageView imageView;
    private boolean sound;

    public RingGiftView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A receiver sees the picture at the top, a sender at the bottom. */
    public void setReceiver(boolean receiver) {
        ((LayoutParams) imageView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | (receiver ? Gravity.TOP : Gravity.BOTTOM);
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void play(String url) {
        new ImageLoader().displayImage(url, imageView);
        Ringtone ringtone = sound ? RingtoneManager.getRingtone(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) : null;
        // a device without a notification sound has no ringtone
        if (ringtone != null) {
            ringtone.play();
        }
        postDelayed(() -> {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }, SHOW_MILLIS);
    }
}
