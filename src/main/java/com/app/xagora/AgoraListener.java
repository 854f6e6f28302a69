package com.app.xagora;

/**
 * Hears the video engine's state: the channel it is in (agoraId, the local uid, the room) and
 * when it changes.
 */
public interface AgoraListener {
    void agoraStatus(int agoraId, int agoraUId, String roomId);
}
