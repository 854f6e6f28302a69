package com.app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.app.svga.SVGAImageView;
import com.app.util.MLog;

/**
 * Plays one audio clip at a time (a voice intro, a voice message). While it plays, the clip's icon
 * shows as selected and its animation, if it has one, runs. Playing another clip stops the one
 * before.
 */
public class AudioPlayer {
    private MediaPlayer player;
    private ImageView playingIcon;
    private SVGAImageView playingAnimation;
    private Context context;
    private String uri;
    private int iconResource;
    private int playingIconResource;

    /** looping repeats the clip; showPlaying marks its icon while it plays. */
    public void play(Context context, String uri, ImageView icon, boolean looping, boolean showPlaying) {
        play(context, uri, null, showPlaying ? icon : null, null, looping);
    }

    /** Plays the clip with its animation (an SVGA asset) running in animation. */
    public void play(Context context, String uri, SVGAImageView animation, ImageView icon, String animationAsset) {
        play(context, uri, animation, icon, animationAsset, false);
    }

    private void play(Context context, String uri, SVGAImageView animation, ImageView icon, String animationAsset, boolean looping) {
        stop();
        this.context = context;
        this.uri = uri;
        player = new MediaPlayer();
        try {
            player.setDataSource(context, Uri.parse(uri));
            player.setLooping(looping);
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (Exception e) {
            MLog.e("audio", "cannot play " + uri + ": " + e);
            stop();
            return;
        }
        if (icon != null) {
            playingIcon = icon;
            icon.setSelected(true);
        }
        if (animation != null) {
            playingAnimation = animation;
            playingIconResource = iconResource;
            animation.playAsset(animationAsset);
        }
    }

    /** Plays the clip with its animation, telling listener as it starts, when it ends and when it cannot play. */
    public void play(Context context, String uri, SVGAImageView animation, String animationAsset, com.ansen.chatinput.voice.AudioPlayer.AudioAnimationListener listener) {
        play(context, uri, animation, null, animationAsset, false);
        if (player == null) {
            listener.onAnimationError("cannot play " + uri);
            return;
        }
        listener.onAnimationStart();
        player.setOnCompletionListener(mp -> {
            stop();
            listener.onAnimationEnd();
        });
    }

    /** The still picture the animation's view shows once the clip stops. */
    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    /** Plays the last clip again from its start. */
    public void start() {
        if (uri != null && player == null) {
            play(context, uri, playingAnimation, playingIcon, null, false);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (playingIcon != null) {
            playingIcon.setSelected(false);
            playingIcon = null;
        }
        if (playingAnimation != null) {
            playingAnimation.stopAnimation(true);
            if (playingIconResource != 0) {
                playingAnimation.setImageResource(playingIconResource);
            }
            playingAnimation = null;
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
