/*
 * View callback the fullscreen presenter uses to stop playback.
 */
package com.module.fullscreenplay;

import com.app.iview.IView;

public interface FullscreenPlayView extends IView {
    void finishPlay();
}
