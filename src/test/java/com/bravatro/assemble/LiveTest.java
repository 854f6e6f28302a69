/*
 * Exercises the Live tab of MainActivity against the test server. openLive opens the tab and waits
 * for its two server tabs, rooms finds the room list on screen once a given count is laid out, and
 * openRooms asks the server which lives are open. One test pages, refreshes after an expiry and
 * opens the viewer. The others follow the prepare dialog through notice, beauty panel and
 * countdown, either to the anchor page or, when the user is already live, to closing the old live,
 * and check that closing during the countdown starts nothing.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.app.controller.AppControllers;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.SeeLiveActivity;
import com.bravatro.assemble.activity.StartLiveActivity;
import com.live.kiwi.tabs.LiveTabsFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The Live tab: the server's tabs and rooms, and going live, for the signed-in user 1001. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends AppTestBase {

    private static MainActivity openLive() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the Live tab loads the server's tabs, and two are expected.
        main.findViewById(R.id.tab_live).performClick();
        ViewGroup tabs = main.findViewById(R.id.live_sliding_tab_layout);
        waitFor(() -> tabs.getChildCount() == 2);
        return main;
    }

    /** The room list of the tab on screen, once it shows count rooms below the banner. */
    private static RecyclerView rooms(MainActivity main, int count) throws InterruptedException {
        RecyclerView[] list = {null};
        waitFor(() -> {
            // The fragment lists are searched again on each poll, since the tab pages are created
            // later.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LiveTabsFragment) {
                    // The first child fragment is taken as the page on screen. Its view is null
                    // until it has been created.
                    View page = fragment.getChildFragmentManager().getFragments().get(0).getView();
                    list[0] = page == null ? null : page.findViewById(R.id.recyclerview);
                }
            }
            // Row 0 is the banner, so count 2 rooms means 3 items, both in the adapter and laid
            // out.
            return list[0] != null && list[0].getAdapter().getItemCount() == count + 1 && list[0].getChildCount() == count + 1;
        });
        return list[0];
    }

    private static String nickname(RecyclerView list, int room) {
        // room + 1 skips the banner row.
        return ((TextView) list.getChildAt(room + 1).findViewById(R.id.tv_nickname)).getText().toString();
    }

    /** The anchors of the rooms open on the server, the newest first. */
    private JSONArray openRooms() throws Exception {
        // Page 1 of the open rooms, asked for as demo-1002.
        return post("/api/rooms/new", "sid=" + sessionOf("demo-1002") + "&page=1").getJSONArray("rooms");
    }

    @Test
    public void liveTabShowsTheServersRoomsPagesRefreshesAndOpensTheViewer() throws Exception {
        MainActivity main = openLive();
        ViewGroup tabs = main.findViewById(R.id.live_sliding_tab_layout);
        assertEquals("Hot", ((TextView) tabs.getChildAt(0)).getText().toString());
        RecyclerView list = rooms(main, 2);
        assertEquals("Mateo", nickname(list, 0));
        assertEquals("Yuki", nickname(list, 1));
        // The banner row holds the slider.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.slider).getVisibility());

        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        rooms(main, 3);
        assertEquals("Omar", nickname(list, 2));

        // Omar ends his live; the list loads again when the server's expiry comes
        post("/api/rooms/stop_live", "sid=" + sessionOf("demo-1004"));
        // 61 seconds on the main looper's clock lets the timed reload run. Omar's room is then
        // gone from the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        rooms(main, 2);

        // Child 2 is the second room, so the viewer gets index 1 of the 2 rooms.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SeeLiveActivity.class.getName(), opened.getComponent().getClassName());
        LiveRoomP viewed = AppControllers.getAppController().getTypedValue("live_rooms", false);
        assertEquals(1, viewed.getSelectIndex());
        assertEquals(2, viewed.getRooms().size());
    }

    /** Taps the prepare dialog's button once its buttons are enabled, a tap per half second. */
    private static void tap(Dialog dialog, int id) throws InterruptedException {
        // Real time passes so the dialog's keys accept the next tap.
        Thread.sleep(600);
        dialog.findViewById(id).performClick();
    }

    @Test
    public void goingLiveCountsDownAndOpensTheAnchorRoom() throws Exception {
        // Camera and microphone are granted so the prepare dialog can show its preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = openLive();
        main.findViewById(R.id.start_live).performClick();
        Dialog prepare = ShadowDialog.getLatestDialog();
        // The notice dialog shows on top of the prepare dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != prepare);
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(notice.getText().toString().startsWith("Be kind in your live"));
        ViewGroup video = prepare.findViewById(R.id.video_view_container);
        // The preview is drawn into a SurfaceView.
        assertTrue(video.getChildAt(0) instanceof SurfaceView);

        tap(prepare, R.id.ll_beauty);
        assertEquals(View.VISIBLE, prepare.findViewById(R.id.beauty_control_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The start tap comes after 3 more seconds of the main looper's clock.
        tap(prepare, R.id.ll_prepare_live);
        // 1.5 s in, the countdown shows and the dialog is still open. 2 s more, 3.5 s in all, and
        // it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, prepare.findViewById(R.id.tv_count_down_timer).getVisibility());
        assertTrue(prepare.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !prepare.isShowing());

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StartLiveActivity.class.getName(), opened.getComponent().getClassName());
        // The form extra is the key of the Room stored in the app controller. The room belongs to
        // 1001, and the server's newest open room is 1001's.
        Room room = AppControllers.getAppController().getTypedValue(opened.getStringExtra("form"), false);
        assertEquals(1001, room.getUser_id());
        assertEquals(1001, openRooms().getJSONObject(0).getIntValue("user_id"));
    }

    @Test
    public void secondStartWhileLiveClosesTheOldLiveOnConfirm() throws Exception {
        // 1001 goes live first, so the next start finds a live already open.
        AppTestBase.<Room>reply(callback -> AppControllers.getRoomController().startLive("", "", callback));
        assertEquals(1001, openRooms().getJSONObject(0).getIntValue("user_id"));
        MainActivity main = openLive();
        main.findViewById(R.id.start_live).performClick();
        Dialog prepare = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != prepare);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("You are live already. Close that live?", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());

        // Confirming closes the old live.
        confirm.findViewById(R.id.tv_confirm).performClick();
        // the old live is closed and the preparation starts again with the notice
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(notice.getText().toString().startsWith("Be kind in your live"));
        // The newest open room is now 1004's, so 1001's live was closed while the prepare dialog
        // stayed open.
        assertEquals(1004, openRooms().getJSONObject(0).getIntValue("user_id"));
        assertTrue(prepare.isShowing());

        // closed while counting down: no live starts when the count would have ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(prepare, R.id.ll_prepare_live);
        tap(prepare, R.id.iv_close);
        // The main looper's clock passes the countdown's end. The real-time sleep and the final
        // idle let any late reply and the tasks it posts run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prepare.isShowing());
        // No new live for 1001 was opened; the newest is still 1004's.
        assertEquals(1004, openRooms().getJSONObject(0).getIntValue("user_id"));
    }
}
