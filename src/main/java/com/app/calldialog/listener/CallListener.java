package com.app.calldialog.listener;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * The page on screen hears of a call dialog that arrives.
 */
public interface CallListener {
    void showAgoraDialog(AgoraDialog agoraDialog);
}
