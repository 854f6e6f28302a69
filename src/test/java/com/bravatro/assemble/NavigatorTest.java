/*
 * Drives the app from its main screen through Robolectric to check the router returned by
 * AppControllers.getCoreController: menu entries and links that start pages, the share, tip,
 * teen-mode, do-not-disturb, call and recharge popups, and the sign-out that follows a second
 * session. Most tests begin with openMe, which builds MainActivity and waits until user 1001's
 * profile and push connection are both ready, so that later pushes and dialogs have a live screen
 * to land on. Started pages are read back from the shadow activity's queue of started intents, and
 * dialogs through ShadowDialog.getLatestDialog, so each check reads whatever the step before it
 * produced.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppControllers;
import com.app.controller.router.BaseFunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.util.WLog;
import com.app.activity.WebActivity;
import com.bravatro.assemble.activity.FamilyChatActivity;
import com.bravatro.assemble.activity.GroupChatListActivity;
import com.bravatro.assemble.activity.LivingCertifActivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.P2pVideoActivity;
import com.bravatro.assemble.activity.SayHelloActivity;
import com.bravatro.assemble.activity.TeenagersPasswordActivity;
import com.bravatro.assemble.activity.TeenagersStatusActivity;
import com.bravatro.assemble.activity.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The navigator: links that open pages, the app-wide popups and signing out, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest extends AppTestBase {

    /**
     * Both conditions are awaited. The nickname shows that the profile request has answered. The
     * push connection for 1001 must be up before the server's operations, notices or the
     * other-device sign-out can reach this activity.
     */
    private MainActivity openMe() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        waitFor(() -> "Lina".contentEquals(nickname.getText()) && server.pushConnected(1001));
        return activity;
    }

    /**
     * Returns the core controller typed as BaseFunctionRouter. Tests call this router directly for
     * popups and links that have no view to tap.
     */
    private static BaseFunctionRouter navigator() {
        return AppControllers.getCoreController();
    }

    /**
     * Takes the next intent from the activity's queue of started activities and asserts that it
     * targets expected. Each call consumes one intent, so calls must follow the order in which the
     * pages were started. If nothing was started, started is null and getComponent throws instead
     * of the assertion failing.
     */
    private static Intent nextStarted(android.app.Activity activity, Class<?> expected) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void menuLinkOpensTeenModeAndPasswordTurnsItOn() throws Exception {
        MainActivity main = openMe();
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        // Position 5 of user 1001's menu list is the teen-mode entry. The menus come from the
        // server's data, so this index moves if that list changes.
        menus.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent statusIntent = nextStarted(main, TeenagersStatusActivity.class);

        // Robolectric does not launch the started page itself, so the intent is passed to a fresh
        // controller. The controller is kept so the test can run the status page through its
        // lifecycle later.
        ActivityController<TeenagersStatusActivity> status = Robolectric.buildActivity(TeenagersStatusActivity.class, statusIntent).setup();
        assertEquals("Teen mode is off", ((TextView) status.get().findViewById(R.id.tv_teenagers_status)).getText().toString());
        status.get().findViewById(R.id.tv_teenagers_status_switch).performClick();
        Intent passwordIntent = nextStarted(status.get(), TeenagersPasswordActivity.class);

        TeenagersPasswordActivity password = Robolectric.buildActivity(TeenagersPasswordActivity.class, passwordIntent).setup().get();
        ((EditText) password.findViewById(R.id.et_password)).setText("2468");
        // Confirming a password finishes the password page. The status page sees the change only
        // when it comes back to the front.
        password.findViewById(R.id.tv_confirm).performClick();
        assertTrue(password.isFinishing());

        // Pause, stop, restart, start and resume replay the return from the password page. The
        // test expects the status page to refresh during this return, showing teen mode on with
        // its switch selected.
        status.pause().stop().restart().start().resume();
        TextView statusText = status.get().findViewById(R.id.tv_teenagers_status);
        assertEquals("Teen mode is on", statusText.getText().toString());
        assertTrue(status.get().findViewById(R.id.tv_teenagers_status_switch).isSelected());
    }

    @Test
    public void shareSheetSharesAnInviteLinkAndListsTheServersLinks() throws Exception {
        MainActivity main = openMe();
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        // Position 6 opens the share sheet, which appears asynchronously, so the test waits for a
        // dialog before reading it.
        menus.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // the sheet shares once its links have come, when its progress circle (added last) is gone
        ViewGroup content = sheet.findViewById(android.R.id.content);
        // The progress view is captured once, before its visibility changes, so the wait keeps
        // watching that same view until it is GONE.
        View progress = content.getChildAt(content.getChildCount() - 1);
        waitFor(() -> progress.getVisibility() == View.GONE);
        sheet.findViewById(R.id.tv_share_to_qr_code).performClick();
        // The QR choice opens a second dialog whose first content child is the code image. The
        // drawable is set later, hence the wait.
        Dialog qr = ShadowDialog.getLatestDialog();
        ImageView code = (ImageView) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> code.getDrawable() != null);
        // WeChat gets the invite link with its icon
        sheet.findViewById(R.id.tv_share_to_wechat).performClick();
        // Sharing closes the sheet. The ACTION_SEND intent is read from the application's shadow,
        // not from main's, because that is where it was started.
        waitFor(() -> !sheet.isShowing());
        Intent shared = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("https://example.com/download?invite=IV1001", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shared.getParcelableExtra("thumb") instanceof Bitmap);

        // An empty ShareParam makes the router fetch a list of links. The wait compares against qr
        // to skip the older dialog and needs both rows bound before row 1's title can be read.
        navigator().showShareParamDialog(new ShareParam());
        waitFor(() -> ShadowDialog.getLatestDialog() != qr
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getChildCount() == 2);
        RecyclerView links = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        assertEquals("Come and chat", ((TextView) links.getChildAt(1).findViewById(R.id.tv_share_title_item)).getText().toString());

        Dialog linkList = ShadowDialog.getLatestDialog();
        // The poster dialog is told apart from the link list by identity, and the test waits for
        // two posters. Poster 0 shows the invitation code IV1001, the same code that ends the
        // invite link.
        navigator().showShareDialog("poster");
        waitFor(() -> ShadowDialog.getLatestDialog() != linkList
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getChildCount() == 2);
        RecyclerView posters = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        assertEquals("邀请码:IV1001", ((TextView) posters.getChildAt(0).findViewById(R.id.tv_invitation_code)).getText().toString());
    }

    @Test
    public void meMenusOpenAWebPageTheGroupsVideoChatGreetingAndTheFamilyChat() throws Exception {
        signIn("demo-1002"); // Mateo is in the family Lisbon Walkers
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        // User 1002's menu has 15 entries. They arrive after setup, so the taps wait until the
        // adapter holds all of them.
        waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() == 15);
        Class<?>[] pages = {WebActivity.class, GroupChatListActivity.class, P2pVideoActivity.class, SayHelloActivity.class, FamilyChatActivity.class};
        // Positions pair with pages by index: 0 with the web page, 11 with group chats, 12 with
        // P2P video, 13 with the greeting page and 14 with the family chat.
        int[] positions = {0, 11, 12, 13, 14};
        for (int i = 0; i < pages.length; i++) {
            Thread.sleep(600); // the page takes one tap per half second
            // A row that is off screen has no view holder until it is scrolled to and laid out.
            // Idling the main looper runs that layout, so findViewHolderForAdapterPosition does
            // not return null.
            menus.scrollToPosition(positions[i]);
            shadowOf(Looper.getMainLooper()).idle();
            menus.findViewHolderForAdapterPosition(positions[i]).itemView.performClick();
            Intent page = nextStarted(main, pages[i]);
            if (i == 0) {
                WebView web = (WebView) ((ViewGroup) Robolectric.buildActivity(WebActivity.class, page).setup().get()
                        .findViewById(android.R.id.content)).getChildAt(0);
                assertEquals("url://m/wallet", shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void tipAndTeenNoticeOpenTheirPagesAndUnknownActionFallsBackToMain() throws Exception {
        MainActivity main = openMe();
        navigator().showTipPopup(JSON.parseObject("{\"title\":\"Protect minors\",\"content\":\"Try teen mode\","
                + "\"button_text\":\"Open\",\"url\":\"app://teenagers_status\"}", TipPopup.class));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Try teen mode", text(tip, R.id.tv_content).getText().toString());
        text(tip, R.id.tv_confirm).performClick();
        assertTrue(!tip.isShowing());
        nextStarted(main, TeenagersStatusActivity.class);

        // An action the router does not know still starts MainActivity, so a bad link lands on the
        // main screen.
        navigator().handleUrl("app://no_such_action");
        nextStarted(main, MainActivity.class);

        // the teen-mode notice shows while no password is set, and leads to the status page
        navigator().showTeenagersStatusDialog("");
        // No wait is needed here because the notice dialog is already showing when
        // showTeenagersStatusDialog returns.
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.tv_goto_teenagers_status).performClick();
        assertTrue(!notice.isShowing());
        nextStarted(main, TeenagersStatusActivity.class);
    }

    @Test
    public void disturbConfirmTurnsDoNotDisturbOff() throws Exception {
        openMe();
        // User 1001 starts with do-not-disturb on, which is status 1.
        assertEquals(1, RuntimeData.getInstance().getUser().getDisturb_status());
        InterAction notice = JSON.parseObject("{\"content\":\"Turn do-not-disturb off to get calls?\"}", InterAction.class);
        navigator().showDisturbDialog(notice);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是", text(confirm, R.id.tv_confirm).getText().toString());
        text(confirm, R.id.tv_confirm).performClick();
        // The local user flips to 0 only after the server answers the confirm, so the test waits
        // for it.
        waitFor(() -> RuntimeData.getInstance().getUser().getDisturb_status() == 0);
        // the server keeps the new status
        assertEquals(0, serverUser().getDisturb_status());
    }

    @Test
    public void signingOutEndsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = openMe();
        sessionOf("demo-1001"); // Lina signs in on another device
        // The second session makes the server push a sign-out to this screen. The dialog is
        // matched by its title because another dialog could be the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "Signed in elsewhere".contentEquals(text(ShadowDialog.getLatestDialog(), R.id.tv_title).getText()));
        text(ShadowDialog.getLatestDialog(), R.id.tv_confirm).performClick();
        Intent login = nextStarted(main, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK clears the task under login, so back cannot return to the
        // signed-out main screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(!RuntimeData.getInstance().isLogin);

        // the old session no longer works on the server
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "not signed in".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void avatarOpensOwnDetailAndAuthBadgeOpensCertification() throws Exception {
        MainActivity main = openMe();
        main.findViewById(R.id.iv_avatar).performClick();
        Intent detail = nextStarted(main, UserDetailActivity.class);
        // The detail intent carries a UserForm whose userid is the signed-in user's own id, 1001.
        UserForm form = AppControllers.getAppController().parseExtra(detail);
        assertEquals(1001, form.userid);

        Thread.sleep(600); // the page takes one tap per half second
        main.findViewById(R.id.iv_auth_avatar).performClick();
        nextStarted(main, LivingCertifActivity.class);
    }

    @Test
    public void serverSwitchesClientLogOnTakesTheReportAndSendsANotice() throws Exception {
        openMe();
        // The server's start_log operation turns WLog writing on. The flag changes only when the
        // push arrives, hence the wait.
        server.sendOperation(1001, "start_log");
        waitFor(() -> WLog.CAN_WRITE);
        WLog.i("client_log", "a line to report");
        // report_log uploads what has been written, and the line written after start_log must
        // appear in that report.
        server.sendOperation(1001, "report_log");
        waitFor(() -> server.reportedLog(1001) != null);
        assertTrue(server.reportedLog(1001).contains("a line to report"));

        server.sendOperation(1001, "stop_log");
        waitFor(() -> !WLog.CAN_WRITE);

        // A notice pushed by the server appears as a dialog that shows its title and content.
        server.sendNotice(1001, "Maintenance", "Tonight from two to three");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "Maintenance".contentEquals(text(ShadowDialog.getLatestDialog(), R.id.tv_title).getText()));
        assertEquals("Tonight from two to three", text(ShadowDialog.getLatestDialog(), R.id.tv_content).getText().toString());
    }

    @Test
    public void callsBothWaysAndRechargeAnswersUnpaid() throws Exception {
        openMe();
        User mateo = JSON.parseObject("{\"id\":1002}", User.class);
        navigator().callUser(mateo, "test");
        // The wait keys on the hang-up view, which marks the call dialog among the other dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_hang_up) != null);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("Mateo", text(call, R.id.tv_nickname).getText().toString());
        assertTrue(CallDialogManager.getInstance().isCalling());
        // Hanging up ends the call in CallDialogManager at once, with no wait.
        text(call, R.id.tv_hang_up).performClick();
        assertTrue(!CallDialogManager.getInstance().isCalling());

        // Yuki calls Lina: her call reaches Lina's screen
        post("/api/calls/call", "sid=" + sessionOf("demo-1003") + "&user_id=1001");
        waitFor(() -> ShadowDialog.getLatestDialog() != call && "Yuki".contentEquals(text(ShadowDialog.getLatestDialog(), R.id.tv_nickname).getText()));
        assertTrue(CallDialogManager.getInstance().isCalling());
        text(ShadowDialog.getLatestDialog(), R.id.tv_hang_up).performClick();

        // a Yacht is beyond Lina's diamonds: the server offers the recharge
        Dialog hungUp = ShadowDialog.getLatestDialog();
        // Gift 2 sent to user 1002 is refused by the server and opens a recharge dialog. Its two
        // payment options load afterwards, and the first one answers with the unpaid toast.
        AppControllers.getGiftController().sendGift("2", "1002", "user", 1, "test", null);
        waitFor(() -> ShadowDialog.getLatestDialog() != hungUp);
        Dialog recharge = ShadowDialog.getLatestDialog();
        LinearLayout payments = recharge.findViewById(R.id.ll_payments);
        waitFor(() -> payments.getChildCount() == 2);
        payments.getChildAt(0).performClick();
        waitFor(() -> "unpaid".equals(ShadowToast.getTextOfLatestToast()));
    }
}
