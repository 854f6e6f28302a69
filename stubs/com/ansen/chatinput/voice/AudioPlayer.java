package com.ansen.chatinput.voice;

/**
 * Stand-in for the chat-input library's audio player: only its animation listener.
 */
public class AudioPlayer {

    public interface AudioAnimationListener {
        void onAnimationStart();

        void onAnimationPause();

        void onAnimationEnd();

        void onAnimationFrame(int frame);

        void onAnimationError(String errorMessage);
    }
}
