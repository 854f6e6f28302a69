package com.ansen.chatinput.voice;

/**
 * Stand-in for the chat-input library's recording listener: what the hold-to-talk key reports.
 * checkPermission answers true when recording can't start yet.
 */
public interface VoiceRecordListener {
    void onRecordStart();

    /** duration is in milliseconds. */
    void onRecordFinished(String audioPath, long duration);

    void onRecordCancel();

    void onRecordMove();

    void onRecordError(String errorMsg);

    void onRecordTooShort();

    void onRecordTip(String s);

    void onRecordPause();

    void onRecordResume();

    boolean isRecordEnabled();

    boolean checkPermission();
}
