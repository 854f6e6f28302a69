/*
 * Drives the main page's dynamics tab under Robolectric. Each test builds MainActivity, opens the
 * feed with openFeed and taps a control in a row. It then checks the result on screen and again on
 * the server, read back through the user controller, serverUser or the cached RuntimeData user.
 * Paging, liking, unfollowing and gifting are covered, as is a like made in the picture preview
 * that comes back as an activity result.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.protocol.DynamicListP;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PicturePreviewActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The dynamics tab of the main page, for the signed-in user 1001. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest extends AppTestBase {

    /** The feed's list; its first child is the love-story header, then one row a dynamic. */
    private static RecyclerView openFeed(MainActivity main, int rows) throws InterruptedException {
        main.findViewById(R.id.tab_dynamic).performClick();
        RecyclerView feed = main.findViewById(R.id.recyclerview);
        // Both the adapter count and the laid-out child count must be rows + 1, the extra one
        // being the header: with rows 2 that is 3, so children 1 and 2 are real dynamic rows when
        // this returns.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == rows + 1 && feed.getChildCount() == rows + 1);
        return feed;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the server afresh with an empty request, so the values show the server's state, not
     * what the screen holds.
     */
    private static DynamicListP serverFeed() throws InterruptedException {
        return reply(callback -> AppControllers.getUserController().loadFeeds("/api/feeds", new DynamicListP(), callback));
    }

    @Test
    public void feedShowsTheSeededDynamicsAndASecondPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openFeed(main, 2);
        assertEquals("Omar", text(feed.getChildAt(1), R.id.tv_nickname));
        assertEquals("Rain in Porto", text(feed.getChildAt(2), R.id.tv_content));
        // The love-story header fills in separately, so its visibility is awaited before its title
        // is read.
        waitFor(() -> main.findViewById(R.id.ll_love_story_container).getVisibility() == View.VISIBLE);
        assertEquals("Love stories", text(main.findViewById(R.id.ll_love_story_container), R.id.tv_title));

        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitFor(() -> feed.getAdapter().getItemCount() == 5);
    }

    @Test
    public void likingADynamicRaisesItsCountOnTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openFeed(main, 2);
        View row = feed.getChildAt(1);
        row.findViewById(R.id.ll_like).performClick();
        // Each check advances the main looper's clock by 100 ms, so work posted with a delay can
        // run before the like icon's state is read.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return row.findViewById(R.id.iv_like).isSelected();
        });
        assertEquals("1", text(row, R.id.tv_like));
        assertEquals("1", serverFeed().getFeeds().get(0).getLike_num());

        // a user's own dynamics carry the like, and come a page at a time
        DynamicListP omars = new DynamicListP();
        omars.setUserId(1004);
        assertTrue(AppTestBase.<DynamicListP>reply(callback -> AppControllers.getUserController().loadDynamicList("all_dynamic", omars, callback))
                .getFeeds().get(0).isIs_like());
        DynamicListP mateos = new DynamicListP();
        mateos.setUserId(1002);
        // The same request object is sent again with the first reply's feeds and current page
        // copied in; the reply is the next of 2 pages and starts with another dynamic.
        DynamicListP first = reply(callback -> AppControllers.getUserController().loadDynamicList("all_dynamic", mateos, callback));
        mateos.setFeeds(first.getFeeds());
        mateos.setCurrent_page(first.getCurrent_page());
        DynamicListP second = reply(callback -> AppControllers.getUserController().loadDynamicList("all_dynamic", mateos, callback));
        assertEquals(2, second.getTotal_page());
        assertEquals("First day here", second.getFeeds().get(0).getContent());
    }

    @Test
    public void moreMenuUnfollowsTheAuthor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openFeed(main, 2);
        feed.getChildAt(2).findViewById(R.id.iv_more).performClick();
        // ShadowDialog returns the dialog shown last, here the more menu of the second dynamic.
        Dialog menu = ShadowDialog.getLatestDialog();
        LinearLayout actions = menu.findViewById(R.id.ll_actions);
        assertEquals("Unfollow", ((TextView) actions.getChildAt(0)).getText().toString());
        actions.getChildAt(0).performClick();
        waitFor(() -> "Unfollowed".equals(ShadowToast.getTextOfLatestToast()));

        // The server must count 2 users followed by 1001 once the unfollow has gone through.
        assertEquals(2, serverUser().getMy_follow_num());
    }

    @Test
    public void giftFromThePanelTakesTheSendersDiamonds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openFeed(main, 2);
        feed.getChildAt(1).findViewById(R.id.iv_gift).performClick();
        View panel = main.findViewById(R.id.giftview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        LinearLayout gifts = panel.findViewById(R.id.ll_gifts);
        // The panel shows at once but its gift list comes later, hence this wait for its two
        // entries.
        waitFor(() -> gifts.getChildCount() == 2);
        assertEquals("Rose 10 diamonds", ((TextView) gifts.getChildAt(0)).getText().toString());
        gifts.getChildAt(0).performClick();
        waitFor(() -> panel.getVisibility() == View.GONE);
        // The cached signed-in user must hold 26 diamonds after paying for the 10-diamond rose.
        assertEquals(26, RuntimeData.getInstance().getUser().getDiamond_info().getAmount());
        assertEquals("Rose x1", ((TextView) main.findViewById(R.id.gift_combo_view)).getText().toString());
    }

    @Test
    public void pictureLikedInThePreviewShowsInTheFeed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = openFeed(main, 2);
        feed.getChildAt(2).findViewById(R.id.iv_image).performClick();
        Intent preview = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());

        PicturePreviewActivity page = Robolectric.buildActivity(PicturePreviewActivity.class, preview).setup().get();
        page.findViewById(R.id.tv_like).performClick();
        // The preview reports its like with result code 200, not RESULT_OK; that code and its
        // intent are handed to main as the result of the intent main started.
        waitFor(() -> shadowOf(page).getResultCode() == 200);
        shadowOf(main).receiveResult(preview, 200, shadowOf(page).getResultIntent());
        // Main applies the returned like to the second dynamic's row: a count of 1 and a selected
        // like icon.
        waitFor(() -> "1".equals(text(feed.getChildAt(2), R.id.tv_like)));
        assertTrue(feed.getChildAt(2).findViewById(R.id.iv_like).isSelected());
    }
}
