/*
 * Exercises red packets, the gift and ring overlays and the daily sign-in, each driven through the
 * app's controllers and the test server. Dialogs and overlays are opened through the core
 * controller used as a router and found through ShadowDialog. Because animations and delays run on
 * Robolectric's paused main looper, passTime advances that looper in small steps while sleeping
 * briefly for replies. Several tests switch users with signIn between steps, and each network call
 * made through reply blocks until its callback answers.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppControllers;
import com.app.controller.router.BaseFunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SignIn;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Red packets, the gift and ring overlays and the daily sign-in, as the server's events show them. */
@RunWith(RobolectricTestRunner.class)
public class RoomEventsTest extends AppTestBase {

    private static BaseFunctionRouter navigator() {
        return AppControllers.getCoreController();
    }

    /** Lets time pass on the main looper (animations, delays), a little at a time. */
    /** Lets time pass on the device, in steps that leave the server's replies time to come. */
    private static void passTime(long millis) throws InterruptedException {
        // Each 100 ms step of looper time costs 60 ms of real sleep. For example, passTime(2000)
        // runs 20 steps, about 1.2 s of wall time, which lets server replies arrive between
        // animation frames.
        for (long passed = 0; passed < millis; passed += 100) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static RedPacket fetchPacket(int id) throws InterruptedException {
        return reply(callback -> AppControllers.getRedPacketController().requestRedPacket(String.valueOf(id), callback));
    }

    private static Dialog showPacket(RedPacket packet) throws InterruptedException {
        // The dialog on screen before the call is remembered so the wait below can tell when a new
        // one has opened.
        Dialog before = ShadowDialog.getLatestDialog();
        navigator().showRedPacket(packet);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sendingARedPacketTakesTheSendersDiamonds() throws Exception {
        signIn("demo-1002");
        watch("101", 1002);
        Dialog send = showPacket(new RedPacket("send_redpacket", "live", "7"));

        // an empty amount is refused with the minimum from the server's limits, a sum beyond the
        // wallet by the server itself
        EditText amount = send.findViewById(R.id.et_diamond_num);
        // The hint becomes "10" only once the server's limits have arrived; clicking before that
        // would not test the minimum.
        waitFor(() -> "10".equals(String.valueOf(amount.getHint())));
        send.findViewById(R.id.tv_send_redpacket).performClick();
        assertEquals("10", ShadowToast.getTextOfLatestToast());
        amount.setText("5000");
        ((EditText) send.findViewById(R.id.et_redpacket_num)).setText("3");
        Thread.sleep(600); // the dialog takes one tap per half second
        send.findViewById(R.id.tv_send_redpacket).performClick();
        waitFor(() -> "Not enough diamonds".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal from the server leaves the dialog open so the amount can be corrected.
        assertTrue(send.isShowing());

        amount.setText("100");
        Thread.sleep(600);
        send.findViewById(R.id.tv_send_redpacket).performClick();
        waitFor(() -> !send.isShowing());
        assertEquals("Red packet sent", ShadowToast.getTextOfLatestToast());
        // The stored user's diamond balance was updated from the send, not only on the server.
        assertEquals(810, RuntimeData.getInstance().getUser().getDiamond_info().getAmount());
    }

    @Test
    public void sharesAreOpenedUntilTheCountIsSpent() throws Exception {
        signIn("demo-1002");
        // User 1002 puts 100 diamonds into 3 shares.
        RedPacket sent = reply(callback -> AppControllers.getPaymentController().sendRedPacket("live", "7", "Cheers", "100", "3", callback));
        int id = sent.getId();
        signIn("demo-1005");
        // User 1005 fetches the packet while shares remain. This stale copy is shown later, after
        // every share is taken.
        RedPacket late = fetchPacket(id);

        signIn("demo-1001");
        watch("101", 1002);
        Dialog first = showPacket(fetchPacket(id));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_no_open).getVisibility());
        assertEquals("Mateo", ((TextView) first.findViewById(R.id.tv_nick_name)).getText().toString());
        first.findViewById(R.id.iv_open).performClick();
        passTime(2000);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_open).getVisibility());
        // Lina's share is 33 diamonds of the 100 sent in 3 shares.
        assertEquals("33 diamonds", ((TextView) first.findViewById(R.id.tv_red_packet_value)).getText().toString());

        for (String token : new String[]{"demo-1003", "demo-1004"}) {
            signIn(token);
            RedPacket opened = reply(callback -> AppControllers.getPaymentController().openRedPacket(String.valueOf(id), callback));
            // Users 1003 and 1004 take the two remaining shares directly through the payment
            // controller; status 1 is what each open returns here.
            assertEquals(1, opened.getStatus());
        }

        signIn("demo-1005");
        Dialog last = showPacket(late);
        last.findViewById(R.id.iv_open).performClick();
        passTime(2000);
        // Opening the stale copy asks the server again, and since all three shares are gone the
        // dialog switches to its timed-out layout.
        assertEquals(View.VISIBLE, last.findViewById(R.id.rl_time_out).getVisibility());
        assertEquals("All shares have been taken", ((TextView) last.findViewById(R.id.tv_red_packet_time_out_tips)).getText().toString());

        // the packet's page lists who took which share
        String page = new String(new URL(late.getClient_url()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Lina: 33 diamonds"));
    }

    @Test
    public void giftAndRingOverlaysClearAfterTheirAnimation() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Gift gift = JSON.parseObject("{\"scene\":\"chat\",\"name\":\"Rose\",\"num\":9,\"type\":\"normal\","
                + "\"sender\":{\"id\":1002,\"nickname\":\"Mateo\"},\"receiver\":{\"id\":1001}}", Gift.class);
        navigator().showGift(gift);
        ViewGroup container = main.findViewById(R.id.rl_gift_container);
        // showGift adds the gift container to the activity's view tree only when a gift arrives,
        // so the test first checks that it exists.
        assertNotNull(container);
        assertEquals("Rose", ((TextView) container.getChildAt(0).findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals("x9", ((TextView) container.getChildAt(0).findViewById(R.id.tv_gift_num)).getText().toString());

        // Mateo rings Lina from his device
        waitFor(() -> server.pushConnected(1001));
        // The ring reaches this device over the push channel, which is why the test waits for
        // 1001's connection first.
        post("/api/users/ring", "sid=" + sessionOf("demo-1002") + "&user_id=1001");
        waitFor(() -> main.findViewById(R.id.fl_ring_gift) != null);

        // 2500 ms of looper time is enough for both overlay animations to finish and remove their
        // views.
        passTime(2500);
        assertEquals(0, container.getChildCount());
        assertEquals(null, main.findViewById(R.id.fl_ring_gift));
    }

    @Test
    public void signInOncePerDay() throws Exception {
        // Mateo comes online before signing in today
        signIn("demo-1002");
        waitFor(() -> server.pushConnected(1002));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The sign-in dialog opens on its own as MainActivity starts. The key is enabled only
        // after today's state is loaded, so the test waits for that as well as for the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_in) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_in).isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout days = dialog.findViewById(R.id.ll_sign_in_days);
        assertEquals(7, days.getChildCount());
        assertEquals("Day 1: 10 gold", ((TextView) days.getChildAt(0)).getText().toString());

        dialog.findViewById(R.id.tv_sign_in).performClick();
        waitFor(() -> "Signed in: 10 gold".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(days.getChildAt(0).isSelected());
        // Once the reward is claimed, the first day is marked and the key is disabled so it cannot
        // be used a second time that day.
        assertFalse(dialog.findViewById(R.id.tv_sign_in).isEnabled());

        // A second request made directly through the user controller is refused by the server with
        // a reason.
        SignIn again = reply(AppControllers.getUserController()::signIn);
        assertEquals("Already signed in today", again.getError_reason());
    }
}
