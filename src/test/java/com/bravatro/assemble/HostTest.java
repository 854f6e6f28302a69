/*
 * Drives the host side of the app through Robolectric: each test builds a real activity, taps its
 * views and waits with waitFor for a text, toast or server state before it asserts. The first test
 * goes from the main menu into GoddessSettingActivity, saves a video price and the do-not-disturb
 * switch, and checks both the screen and serverUser(). The second works the guard list's action
 * sheet and its confirmation dialog on both tabs. The third shows an incoming call finishing the
 * full-screen player.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.form.VideoForm;
import com.app.model.protocol.bean.AgoraDialog;
import com.bravatro.assemble.activity.FullScreenPlayActivity;
import com.bravatro.assemble.activity.CoverVideoActivity;
import com.bravatro.assemble.activity.GoddessSettingActivity;
import com.bravatro.assemble.activity.GuardActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Host settings, the guard lists and the full-screen player, for the signed-in user 1001. */
@RunWith(RobolectricTestRunner.class)
public class HostTest extends AppTestBase {

    /**
     * Reads the current text of the TextView with this id under root; the cast throws if the view
     * is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hostSettingsSaveAPickedPriceAndDoNotDisturbAndOpenTheCoverPage() throws Exception {
        // setup() takes the activity through create, start and resume, so the menu list gets laid
        // out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        // The menu adapter fills later, so position 8 below can only be used once all 14 items
        // exist.
        waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() == 14);
        // findViewHolderForAdapterPosition only finds laid-out rows. Robolectric records the
        // started activity rather than launching it, so the intent is fetched and replayed by
        // hand.
        menus.findViewHolderForAdapterPosition(8).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GoddessSettingActivity.class.getName(), started.getComponent().getClassName());

        // Building the page with the recorded intent gives it the same extras the menu sent.
        GoddessSettingActivity settings = Robolectric.buildActivity(GoddessSettingActivity.class, started).setup().get();
        // The price the server holds at first is shown as Free.
        waitFor(() -> "Free".equals(text(settings.getWindow().getDecorView(), R.id.tv_video_price)));
        settings.findViewById(R.id.rl_video_price).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem(1) picks the second row of the price list. A confirmation dialog follows,
        // and the price is only saved once it is confirmed.
        shadowOf(picker).clickOnItem(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // The Saved toast marks the server's reply. After it, both the label and the server's user
        // record hold the new price text.
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30 diamonds/min", text(settings.getWindow().getDecorView(), R.id.tv_video_price));
        assertEquals("30 diamonds/min", serverUser().getVideo_price_text());

        SwitchButton disturb = settings.findViewById(R.id.sb_disturb_status);
        // Checking the switch opens a confirmation, and the status only changes after tv_confirm
        // is tapped.
        disturb.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The cached user in RuntimeData is updated after the reply. A disturb_status of 1 means
        // on, both here and on the server.
        waitFor(() -> RuntimeData.getInstance().getUser().getDisturb_status() == 1);
        assertEquals(1, serverUser().getDisturb_status());
        assertTrue(disturb.isChecked());

        // without a cover, the cover page opens
        assertEquals("Not set", text(settings.getWindow().getDecorView(), R.id.tv_cover_video_state));
        Thread.sleep(600); // the page takes one tap per half second
        settings.findViewById(R.id.rl_cover_video).performClick();
        assertEquals(CoverVideoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guardListsSetAnonymousAndRemoveAGuardInTwoSteps() throws Exception {
        GuardActivity guards = Robolectric.buildActivity(GuardActivity.class).setup().get();
        RecyclerView myGuards = guards.findViewById(R.id.recyclerview);
        // Both the adapter count and the laid-out child are awaited, because getChildAt(0) reads a
        // row view.
        waitFor(() -> myGuards.getAdapter().getItemCount() == 1 && myGuards.getChildCount() == 1);
        assertEquals("Mateo", text(myGuards.getChildAt(0), R.id.tv_nickname));

        // Tapping the row opens an action sheet whose entries are laid out in ll_actions.
        myGuards.getChildAt(0).performClick();
        LinearLayout actions = ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions);
        // the user's name, an empty title entry, raise intimacy, end the guard, profile, anonymous, cancel
        assertEquals(7, actions.getChildCount());
        // Child 5 is the anonymous entry, in the order listed above.
        actions.getChildAt(5).performClick();
        waitFor(() -> "Guarding anonymously".equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(600); // one tap per half second
        myGuards.getChildAt(0).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions)).getChildAt(3).performClick();
        // tv_content is checked for null first, since the latest dialog can still be one without
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && "End the guard with Mateo?".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "Guard ended".equals(ShadowToast.getTextOfLatestToast()));
        // The list empties once the server has ended the guard.
        waitFor(() -> myGuards.getAdapter().getItemCount() == 0);

        // the second tab: who guards me
        ((ViewGroup) guards.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // Takes the second fragment in the manager's list as the page of the second tab, which the
        // tab click has created.
        RecyclerView guardingMe = guards.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        waitFor(() -> guardingMe.getAdapter().getItemCount() == 2);
        assertEquals("Yuki", text(guardingMe.getChildAt(0), R.id.tv_nickname));
    }

    @Test
    public void anIncomingCallClosesTheFullScreenPlayer() throws Exception {
        // The player starts from an intent that carries a VideoForm put by the app controller,
        // with a local clip name.
        VideoForm video = new VideoForm();
        video.url = "clip.mp4";
        Intent intent = new Intent();
        AppControllers.getAppController().putForm(intent, video);
        FullScreenPlayActivity player = Robolectric.buildActivity(FullScreenPlayActivity.class, intent).setup().get();
        assertTrue(!player.isFinishing());

        // A call push as the server sends it, parsed by fastjson into an AgoraDialog: status call,
        // from user 1002.
        AgoraDialog call = JSON.parseObject("{\"id\":\"9\",\"status\":\"call\",\"user\":{\"id\":1002,\"nickname\":\"Mateo\"}}", AgoraDialog.class);
        AppControllers.getCoreController().showAgoraDialog(call);
        // The player finishes at once when the call dialog shows. Hanging up afterwards leaves
        // CallDialogManager with no call running.
        assertTrue(player.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hang_up).performClick();
        assertTrue(!CallDialogManager.getInstance().isCalling());
    }
}
