package com.app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.app.util.MLog;

/**
 * Plays one audio clip at a time (a voice intro, a voice message); the clip's icon shows as
 * selected while it plays. Playing another clip stops the one before.
 */
public class AudioPlayer {
    private MediaPlayer player;
    private ImageView playingIcon;

    /** looping repeats the clip; showPlaying marks its icon while it plays. */
    public void play(Context context, String uri, ImageView icon, boolean looping, boolean showPlaying) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(context, Uri.parse(uri));
            player.setLooping(looping);
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (Exception e) {
            MLog.e("audio", "cannot play " + uri + ": " + e);
            release();
            return;
        }
        if (showPlaying && icon != null) {
            playingIcon = icon;
            icon.setSelected(true);
        }
    }

    private void stop() {
        if (playingIcon != null) {
            playingIcon.setSelected(false);
            playingIcon = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
