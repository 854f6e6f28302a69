/*
 * Loads the finished room's details and a batch of other live rooms, and toggles following the
 * finished room's anchor. Results go to a FinishSeeLiveView. The grid's room list is kept here and
 * shared with the adapter, which reads it directly. roomData.getRooms() being null marks that the
 * next batch response should replace the list instead of appending. Follow actions depend on
 * currentRoom, which exists only after loadRoomInfo succeeds.
 */
package com.live.kiwi.seelive.finish;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.RoomController;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.presenter.BasePresenter;
import com.app.iview.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看直播-结束页
 */
public class FinishSeeLivePresenter extends BasePresenter {

	private FinishSeeLiveView view;
	/**
	 * Holds the last batch response; loadLiveRooms nulls its rooms to flag a fresh batch.
	 */
	private LiveRoomP roomData;
	/**
	 * Shared with the adapter and cleared or extended in place, never replaced.
	 */
	private List<Room> rooms;
	private RoomController controller;
	private UserController userController;
	private String roomId;
	private Room currentRoom;

	public FinishSeeLivePresenter(FinishSeeLiveView view) {
		this.view = view;
		roomData = new LiveRoomP();
		rooms = new ArrayList<>();
		controller = AppControllers.getRoomController();
		userController = AppControllers.getSettingsController();
	}

	private RequestDataCallback<LiveRoomP> roomCallback = new RequestDataCallback<LiveRoomP>(false, true) {
		@Override
		public void dataCallback(LiveRoomP liveRoomP) {
			view.requestDataFinish();
			if (checkCallbackData(liveRoomP,true)) {
				if (liveRoomP.getError() == liveRoomP.ERROR_SUCCESS) {
					// This is checked before roomData is overwritten. After loadLiveRooms nulled
					// it, a batch of 6 rooms clears the old 6, so the grid shows only the new
					// ones.
					if (roomData.getRooms() == null) {
						rooms.clear();
					}
					roomData = liveRoomP;

					if (roomData.getRooms() != null) {
						rooms.addAll(roomData.getRooms());
					}
					// showEmpty also makes the widget refresh the adapter, so it must follow the
					// list update.
					view.showEmpty(rooms.isEmpty());

				} else {
					// On an error response, the current list and roomData stay unchanged.
					view.showToast(liveRoomP.getError_reason());
				}
			}
		}
	};

	public void toggleFollow() {
		// This is a no-op until loadRoomInfo has stored a room.
		if (currentRoom == null)
			return;
		if (currentRoom.isFollowing()) {
			unfollow();
		} else {
			follow();
		}
	}

	public void follow() {
		userController.follow(currentRoom.getUser_id(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(final BaseProtocol baseProtocol) {
				if (checkCallbackData(baseProtocol, true)) {
					if (baseProtocol.isSuccess()) {
						// The local flag changes only on success, so the next toggle picks the
						// opposite call. The server's message is toasted either way.
						currentRoom.setFollowing(true);
						view.setFollowState(true);
					}
					view.showToast(baseProtocol.getError_reason());
				}
			}
		});
	}

	public void unfollow() {
		userController.unfollow(currentRoom.getUser_id(), new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(final BaseProtocol baseProtocol) {
				if (checkCallbackData(baseProtocol, true)) {
					if (baseProtocol.isSuccess()) {
						currentRoom.setFollowing(false);
						view.setFollowState(false);
					}
					view.showToast(baseProtocol.getError_reason());
				}
			}
		});
	}

	public void loadLiveRooms() {
		view.showProgress();
		// Marks the coming response as a new batch, which the callback treats as a replace.
		roomData.setRooms(null);
		controller.requestOtherRooms(roomId, null, roomCallback);

	}

	public void loadRoomInfo() {
		if (TextUtils.isEmpty(roomId)) {
			return;
		}
		controller.requestRoomInfo(roomId, new RequestDataCallback<Room>() {
			@Override
			public void dataCallback(final Room room) {
				if (checkCallbackData(room, false)) {
					// Only a room without error becomes currentRoom; otherwise its reason is
					// toasted.
					if (room.isErrorNone()) {
						currentRoom = room;
						view.showRoom(room);
					} else {
						view.showToast(room.getError_reason());
					}

				}
			}
		});
	}

	public void onRoomClicked(int position) {
		this.view.onItemSelected(position);
	}

	public LiveRoomP getRoomData() {
		return this.roomData;
	}

	public Room getRoom(int position) {
		// Out-of-range or negative positions give null instead of throwing.
		if (this.rooms != null && this.rooms.size() > position && position >= 0) {
			return this.rooms.get(position);
		}
		return null;
	}

	public List<Room> getRooms() {
		return this.rooms;
	}

	public Room getCurrentRoom() {
		return currentRoom;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IView getIView() {
		return view;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
