/*
 * Exercises the Nearby tab of MainActivity, the P2pVideoActivity grid and UserDetailActivity for
 * signed-in user 1001, against the server's user data. openNearby taps the Nearby tab, and
 * nearbyTabs finds its NearbyTabsFragment among the activity's fragments. That fragment's child
 * fragments are the tab pages, reached by index. rows waits until a page's list has both the
 * expected item count and that many laid-out children, so tests can read rows by child index. A
 * second tap on a page that takes one tap per half second is preceded by a 600 ms sleep.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.CallDialogManager;
import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.P2pVideoActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.module.nearby.NearbyTabsFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Nearby tab, the P2P-video grid and a user's profile page, for the signed-in user 1001. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends AppTestBase {

    /**
     * Unlike openMe in the Me tab tests, this does not wait for the profile. Callers wait for the
     * two labels in ll_tabs before touching child fragments.
     */
    private static MainActivity openNearby() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_nearby).performClick();
        return main;
    }

    /**
     * Both counts must match because the adapter can hold items before the RecyclerView has laid
     * out their views, and getChildAt needs the views. Child index equals adapter position only
     * while the list is unscrolled.
     */
    private static RecyclerView rows(View root, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The support fragment manager is scanned because the tab fragment is added at runtime. A
     * missing tab throws AssertionError, so the test fails with a message instead of a null
     * pointer.
     */
    private static NearbyTabsFragment nearbyTabs(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NearbyTabsFragment) {
                return (NearbyTabsFragment) fragment;
            }
        }
        throw new AssertionError("no Nearby tab");
    }

    private static View nearbyPage(MainActivity main) {
        // Child fragment 0 is the first tab's page. getView returns null until that fragment has
        // created its view.
        return nearbyTabs(main).getChildFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void nearbyListsTheClosestUsersAndPages() throws Exception {
        MainActivity main = openNearby();
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.ll_tabs)).getChildCount() == 2);
        View page = nearbyPage(main);
        RecyclerView list = rows(page, 2);
        assertEquals("Mateo", text(list.getChildAt(0), R.id.tv_nickname));
        assertEquals("1.7km", text(list.getChildAt(0), R.id.tv_location));
        assertEquals("Omar", text(list.getChildAt(1), R.id.tv_nickname));

        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadMore();
        rows(page, 4);
        assertEquals("Yuki", text(list.getChildAt(3), R.id.tv_nickname));

        // a row opens its link, here the user's profile
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());

        // Mateo's row hides the monologue for his voice clip; bound again to Omar, it shows his
        View mateo = list.getChildAt(0);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(mateo), 1);
        assertEquals(View.VISIBLE, mateo.findViewById(R.id.tv_monologue).getVisibility());
        assertEquals("Say hello", text(mateo, R.id.tv_monologue));
    }

    @Test
    public void greetingPlaysItsAnimationAndTheServerKeepsIt() throws Exception {
        MainActivity main = openNearby();
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.ll_tabs)).getChildCount() == 2);
        RecyclerView list = rows(nearbyPage(main), 2);
        // rl_accost is the greeting button. iv_svga_container becomes selected once the animation
        // has played.
        View greet = list.getChildAt(0).findViewById(R.id.rl_accost);
        greet.performClick();
        View label = list.getChildAt(0).findViewById(R.id.iv_svga_container);
        // Each poll advances the main looper by 100 ms so the animation's timed steps run. Without
        // idleFor the selection would not change while the test waits.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return label.isSelected();
        });

        Thread.sleep(600); // one tap per half second
        greet.performClick();
        // A second greeting to the same user is refused, and the refusal appears as a toast.
        waitFor(() -> "You have greeted Mateo already".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deniedLocationShowsTheNoPermissionView() throws Exception {
        MainActivity main = openNearby();
        LinearLayout tabs = main.findViewById(R.id.ll_tabs);
        waitFor(() -> tabs.getChildCount() == 2);
        // Tab 1 opens the second page. Its rows load before the permission dialog is read.
        tabs.getChildAt(1).performClick();
        View newest = nearbyTabs(main).getChildFragmentManager().getFragments().get(1).getView();
        rows(newest, 2);

        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_confirm).performClick();
        // Robolectric records the permission request instead of showing a system prompt. The test
        // answers it itself by calling onRequestPermissionsResult with two denials.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ll_location_no_permission).getVisibility());
    }

    @Test
    public void profileRemarkSurvivesAReloadBlockingIsKeptAndTheGiftLinkSends() throws Exception {
        Intent intent = new Intent();
        // The form for user 1002 is put into the intent, and the same intent is reused to open the
        // page a second time.
        AppControllers.getAppController().putForm(intent, new UserForm(1002, "", ""));
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_nickname);
        waitFor(() -> "Mateo".contentEquals(name.getText()));
        RecyclerView dynamics = detail.findViewById(R.id.rv_dynamics);
        waitFor(() -> dynamics.getAdapter().getItemCount() == 2);
        detail.findViewById(R.id.tv_greet).performClick();
        waitFor(() -> "Hi Mateo, nice to meet you!".contentEquals(((TextView) detail.findViewById(R.id.tv_greet_text)).getText()));

        ((EditText) detail.findViewById(R.id.et_remark)).setText("Neighbour");
        // The header takes the remark only once the server confirms the save.
        detail.findViewById(R.id.tv_save_remark).performClick();
        waitFor(() -> "Remark saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Neighbour", name.getText().toString());

        detail.findViewById(R.id.tv_black).performClick();
        waitFor(() -> "Blocked".equals(ShadowToast.getTextOfLatestToast()));

        // A second page built from the same intent loads the profile again, so the remark and the
        // blocked state must come back from the server.
        UserDetailActivity again = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView reloaded = again.findViewById(R.id.tv_nickname);
        waitFor(() -> "Neighbour".contentEquals(reloaded.getText()));
        assertTrue(again.findViewById(R.id.tv_black).isSelected());
        again.findViewById(R.id.tv_black).performClick();
        waitFor(() -> "Unblocked".equals(ShadowToast.getTextOfLatestToast()));

        // the description's gift link shows the gift panel for Mateo, and a Rose reaches him
        TextView description = again.findViewById(R.id.tv_description);
        ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class)[0].onClick(description);
        ViewGroup gifts = again.findViewById(R.id.ll_gifts);
        waitFor(() -> gifts.getChildCount() == 2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.giftview).getVisibility());
        Thread.sleep(600); // the page takes one tap per half second
        gifts.getChildAt(0).performClick();
        // After the gift, the signed-in user's diamonds must read 26. User 1002's gold, read on
        // the server through 1002's own session, must read 50.
        waitFor(() -> RuntimeData.getInstance().getUser().getDiamond_info().getAmount() == 26);
        assertEquals(50, post("/api/users/info", "sid=" + sessionOf("demo-1002")).getJSONObject("gold_info").getIntValue("amount"));
    }

    @Test
    public void p2pGridCallsAUser() throws Exception {
        P2pVideoActivity p2p = Robolectric.buildActivity(P2pVideoActivity.class).setup().get();
        // The grid sits inside fl_content. Its first cell shows age and city together in
        // tv_user_info, and its status view is selected.
        RecyclerView grid = rows(p2p.findViewById(R.id.fl_content), 2);
        assertEquals("Mateo", text(grid.getChildAt(0), R.id.tv_nickname));
        assertEquals("27岁·Lisbon", text(grid.getChildAt(0), R.id.tv_user_info));
        assertTrue(grid.getChildAt(0).findViewById(R.id.tv_status).isSelected());

        grid.getChildAt(0).findViewById(R.id.iv_call).performClick();
        // The call counts as placed once CallDialogManager reports calling. At that point the
        // latest dialog is the call dialog.
        waitFor(() -> CallDialogManager.getInstance().isCalling());
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("Mateo", ((TextView) call.findViewById(R.id.tv_nickname)).getText().toString());
        call.findViewById(R.id.tv_hang_up).performClick();
    }
}
