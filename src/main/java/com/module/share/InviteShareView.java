/*
 * Callback that delivers a loaded invite share response to its view.
 */
package com.module.share;

import com.app.model.protocol.InviteShareP;
import com.app.iview.IView;

public interface InviteShareView extends IView {

	void onInviteShareLoaded(InviteShareP response);
}
