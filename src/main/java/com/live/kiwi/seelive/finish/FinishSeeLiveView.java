/*
 * Callbacks through which the finish-page presenter pushes room details, follow state, emptiness
 * and grid taps to its screen.
 */
package com.live.kiwi.seelive.finish;

import com.app.model.protocol.bean.Room;
import com.app.iview.IView;

/**
 * 观看直播-结束页
 */
public interface FinishSeeLiveView extends IView {

	void showRoom(Room room);

	void setFollowState(boolean isFollowing);

	void showEmpty(boolean show);
	
	void onItemSelected(int index);
}
