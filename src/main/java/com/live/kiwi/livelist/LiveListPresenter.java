/*
 * Holds the room list for one live tab and loads it page by page. Requests go to the room
 * controller, or to the account controller when a tab URL is set. refresh marks the held page as
 * having no rooms, and the shared callback treats that mark as a first page: it clears the list,
 * re-arms the expiry timer and shows banners. Later pages are appended unless they repeat the page
 * number already held. A Handler re-runs refresh when the page's expiry time arrives, and a
 * ReentrantLock guards the list while pages merge and while a click copies it.
 */
package com.live.kiwi.livelist;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.RoomController;
import com.app.controller.SettingsController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.presenter.AppPresenter;
import com.app.util.WLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LiveListPresenter extends AppPresenter {
    private LiveListView view;
    private ReentrantLock lock;
    /**
     * The last accepted page. Its paging fields drive the next request, and its null rooms field
     * serves as the first-page mark.
     */
    private LiveRoomP liveRoom;
    /**
     * All rooms accepted since the last first page, in page order; the adapter reads this list
     * directly.
     */
    private List<Room> rooms;
    private SettingsController appController;
    private RoomController liveController;
    /**
     * When empty, requests use the room controller's default endpoint.
     */
    private String url = "";

    public LiveListPresenter(LiveListView view) {
        this.view = view;
        this.lock = new ReentrantLock();
        this.liveRoom = new LiveRoomP();
        this.rooms = new ArrayList<>();
        this.liveController = AppControllers.getRoomController();
        this.appController = AppControllers.getSettingsController();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Accepts a page fetched elsewhere as if it had come from a request. The list is cleared only
     * when the held page has no room list, as after refresh, and the expiry timer is armed at the
     * end.
     */
    public void setLiveRoom(LiveRoomP liveRoomP) {
        if (liveRoomP == null) return;
        setExpiredAt(liveRoomP.getExpired_at());
        if (liveRoom.getRooms() == null) {
            rooms.clear();
        }
        liveRoom = liveRoomP;
        view.showBanners(liveRoomP.getBanners());
        if (liveRoomP.getRooms() != null) {
            rooms.addAll(liveRoomP.getRooms());
        }
        view.showEmpty(rooms.isEmpty());
        scheduleRefresh();
    }

    public void refresh() {
        // Nulling the held rooms is the first-page mark the callback checks. The held page object,
        // with its paging state, is still sent with the request.
        liveRoom.setRooms(null);
        if (TextUtils.isEmpty(url)) {
            liveController.requestLiveRoomPage(liveRoom, roomCallback);
        } else {
            AppControllers.getAccountController().requestLiveRoomPage(url, liveRoom, roomCallback);
        }
    }

    public void loadMore() {
        // At the last page no request is made, but the loading indicator is still ended, 200 ms
        // later.
        if (liveRoom.isLastPaged()) {
            finishRequestDelayed();
        } else if (TextUtils.isEmpty(url)) {
            liveController.requestLiveRoomPage(liveRoom, roomCallback);
        } else {
            AppControllers.getAccountController().requestLiveRoomPage(url, liveRoom, roomCallback);
        }

    }

    public void scheduleRefresh() {
        long expired_at = getExpiredAt();
        // expired_at is in seconds. An expiry 30 minutes away gives 1,800,000 ms and a refresh at
        // that time. Two hours away schedules nothing. Five seconds away, or already past, is
        // raised to 10 seconds, and zero means no expiry.
        long millis = expired_at * 1000 - System.currentTimeMillis();
        if (expired_at == 0) return;
        if (millis > 1000 * 60 * 60) return;
        if (millis < 10 * 1000) millis = 10 * 1000;
        // Only one pending refresh is kept; a new schedule replaces the old one.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, millis);
    }

    public void cancelScheduledRefresh() {
        refreshHandler.removeMessages(0);
    }

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refresh();
        }
    };

    public void onItemClick(int position) {
        // Ignores positions outside the list.
        if (getRoom(position) == null || rooms == null || rooms.size() == 0) {
            return;
        }
        lock.lock();
        WLog.e("live", "item click " + position);
        // The copy is made under the lock so a page merging in the callback cannot change the list
        // mid-copy. The viewer receives its own list and the tapped index.
        LiveRoomP liveRoomP = new LiveRoomP();
        liveRoomP.setSelectIndex(position);
        liveRoomP.setRooms(new ArrayList<>(rooms));
        lock.unlock();
        getRouter().openSeeLive(liveRoomP);
    }

    public void finishRequestDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    private RequestDataCallback<LiveRoomP> roomCallback = new RequestDataCallback<LiveRoomP>(false, true, this) {
        @Override
        public void dataCallback(LiveRoomP liveRoomP) {
            handleRoomData(liveRoomP);
        }

        public void handleRoomData(LiveRoomP mLiveRoomP) {
            // Loading ends before the response is checked, so a rejected or failed response still
            // stops the indicator.
            view.requestDataFinish();
            if (!checkCallbackData(mLiveRoomP, true)) return;
            if (mLiveRoomP.getError() == 0) {
                lock.lock();
                // Null held rooms mark a response to refresh, so the list restarts and banners are
                // shown from this page.
                if (liveRoom.getRooms() == null) {
                    rooms.clear();
                    setExpiredAt(mLiveRoomP.getExpired_at());
                    scheduleRefresh();
                    view.showBanners(mLiveRoomP.getBanners());//只刷新一次
                }
                // A response for the page number already held is dropped, for example a second
                // reply to the same load-more.
                if (liveRoom.getRooms() != null && liveRoom.getCurrent_page() == mLiveRoomP.getCurrent_page()) {
                    lock.unlock();
                    return;
                }
                // The response becomes the held page, so the next loadMore continues from its
                // paging state.
                liveRoom = mLiveRoomP;
                if (mLiveRoomP.getRooms() != null) {
                    rooms.addAll(mLiveRoomP.getRooms());
                }
                lock.unlock();
                view.showTabMenus(mLiveRoomP.getTabs());
                view.showEmpty(rooms.isEmpty());
            } else {
                view.showToast(mLiveRoomP.getError_reason());
            }
        }
    };

    public List<Room> getRooms() {
        return rooms;
    }

    /**
     * Returns null for any index outside 0 to size-1 instead of throwing.
     */
    public Room getRoom(int position) {
        if (rooms != null && rooms.size() > position && position >= 0) {
            return rooms.get(position);
        }
        return null;
    }

    public LiveRoomP getLiveRoom() {
        return liveRoom;
    }

    @Override
    public IView getIView() {
        return view;
    }
}
