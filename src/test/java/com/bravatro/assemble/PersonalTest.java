/*
 * Checks the Me tab of MainActivity, filled from server data, for signed-in users. It covers
 * header counts and balances, copying the uid, menu taps, the reason shown after the session has
 * ended, and the grid layout another user gets. openMe builds MainActivity and waits until the
 * nickname equals the expected user's, which marks the profile as loaded before any other field is
 * read.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.WebActivity;
import com.app.controller.AppControllers;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Me tab, filled from the server stand-in, as a signed-in user uses it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends AppTestBase {

    private MainActivity openMe(String nickname) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView view = activity.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname.contentEquals(view.getText()));
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserCopiesUidAndOpensMenus() throws Exception {
        MainActivity activity = openMe("Lina");
        assertEquals("1001", text(activity, R.id.tv_uid));
        // counts the server computed from its follows and likes
        assertEquals("3", text(activity, R.id.tv_likes));
        assertEquals("3", text(activity, R.id.tv_follow));
        assertEquals("3", text(activity, R.id.tv_fans));
        assertEquals("2", text(activity, R.id.tv_friends));
        // Balances are shown with their unit words after the number.
        assertEquals("1280 coins", text(activity, R.id.tv_coins));
        assertEquals("36 diamonds", text(activity, R.id.tv_diamond));

        // Copy puts the uid on the system clipboard and confirms with a toast.
        activity.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        RecyclerView menus = activity.findViewById(R.id.rv_menus);
        menus.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        // Menu 0 opens WebActivity, and its string extra is the menu's url.
        assertEquals("url://m/wallet", AppControllers.getAppController().parseStringExtra(started));

        // a menu without a url shows its tip instead
        menus.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Help opens with the next release", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsServerReasonWhenSessionIsGone() throws Exception {
        MainActivity activity = openMe("Lina");
        // After logout, a newly built MainActivity gets the server's not-signed-in reason as a
        // toast. The activity already built keeps showing the old nickname.
        AppControllers.getSettingsController().logout();
        // The reset ensures the wait can only match a toast raised by the new activity.
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "not signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Lina", text(activity, R.id.tv_nickname));
    }

    @Test
    public void hostSeesMenuGridAndOnlyLastTopMenuLosesItsLine() throws Exception {
        signIn("demo-1002");
        MainActivity activity = openMe("Mateo");
        RecyclerView menus = activity.findViewById(R.id.rv_menus);
        // User 1002's menus are laid out as a four-column grid.
        assertEquals(4, ((GridLayoutManager) menus.getLayoutManager()).getSpanCount());
        // the grid hides the single sub-head
        assertEquals(View.GONE, menus.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_sub_head_single).getVisibility());

        RecyclerView topMenus = activity.findViewById(R.id.rv_top_menus);
        // Of top menus 2 and 3, index 3 hides its bottom line while index 2 keeps it.
        assertEquals(View.VISIBLE, topMenus.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.view_bottom_line).getVisibility());
        assertEquals(View.GONE, topMenus.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.view_bottom_line).getVisibility());
    }
}
