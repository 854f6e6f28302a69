package com.app.util;

import android.content.Context;
import android.media.AudioManager;

import com.app.model.RuntimeData;

/**
 * Other sound steps back while a voice message plays: the app holds the audio focus (level is
 * the kind of focus, 2 for a short while) until the level is reset.
 */
public class SoundManager {
    private static SoundManager instance;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    private AudioManager audio() {
        return (AudioManager) RuntimeData.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setAudioLevel(int level) {
        audio().requestAudioFocus(null, AudioManager.STREAM_MUSIC, level);
    }

    public void resetLevel() {
        audio().abandonAudioFocus(null);
    }
}
