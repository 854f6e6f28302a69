/*
 * Drives the following, fans and dear-friends screens against the test server and checks their
 * rows, counts and navigation. Each test builds its screen with Robolectric. The list helper waits
 * until the RecyclerView has laid out the expected number of rows before any row is read. Started
 * activities are not launched by Robolectric, so the tests read them back as Intents from the
 * shadow activity. EventLog is registered on the default EventBus only for the length of the
 * empty-view test.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.AppControllers;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.RelationshipActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.module.kiwi.follow.FollowFragment;
import com.module.kiwi.follow.FollowPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The following, fans and dear-friends lists of the signed-in user (1001). */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest extends AppTestBase {

    /** Keeps the EventBus events posted while it is registered. */
    public static class EventLog {
        /**
         * Only Integer events reach this list, because onEvent is the sole subscriber method and
         * takes an Integer.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEvent(Integer event) {
            events.add(event);
        }
    }

    /**
     * The tab name travels as the "param" extra; the tests pass "follow" and "fans".
     */
    private RelationshipActivity openRelations(String tab) {
        Intent intent = new Intent().putExtra("param", tab);
        return Robolectric.buildActivity(RelationshipActivity.class, intent).setup().get();
    }

    /**
     * The wait needs both counts. The adapter can already report its items before RecyclerView has
     * laid out the rows, and in that state getChildAt would return null.
     */
    private static RecyclerView list(android.app.Activity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void meMenuReachesTheFollowingListWhichPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menus = main.findViewById(R.id.rv_menus);
        // The menu fills in asynchronously. The wait for all 14 items makes sure position 7 (the
        // entry that starts RelationshipActivity) has a view holder.
        waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() == 14);
        menus.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RelationshipActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric records the Intent instead of starting the activity, so the test builds it
        // from that Intent; this keeps the menu's extras.
        RelationshipActivity relations = Robolectric.buildActivity(RelationshipActivity.class, started).setup().get();
        RecyclerView following = list(relations, 2);
        assertEquals("Mateo", text(following.getChildAt(0), R.id.tv_nickname));
        assertEquals("Yuki", text(following.getChildAt(1), R.id.tv_nickname));

        BaseFragment page = (BaseFragment) relations.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Asking the page fragment for its next page takes the list from 2 rows to 3; the new row
        // is appended at the end.
        page.onLoadMore(relations.findViewById(R.id.refreshLayout));
        list(relations, 3);
        assertEquals("Noor", text(following.getChildAt(2), R.id.tv_nickname));
    }

    @Test
    public void unfollowChangesTheRowAndTheServer() throws Exception {
        RelationshipActivity relations = openRelations("follow");
        RecyclerView following = list(relations, 2);
        View follow = following.getChildAt(0).findViewById(R.id.tv_follow);
        // Unselected means the row is still followed. After the click the key turns selected,
        // which is how an unfollowed row shows.
        assertTrue(!follow.isSelected());
        follow.performClick();
        waitFor(() -> "Unfollowed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(following.getChildAt(0).findViewById(R.id.tv_follow).isSelected());

        // serverUser() reads the server's record of user 1001, so this count shows that the
        // unfollow reached the server and did not only change the row.
        assertEquals(2, serverUser().getMy_follow_num());

        // a user the server does not know: the row stays, the server's reason shows
        Fragment page = relations.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        FollowPresenter presenter = (FollowPresenter) ((FollowFragment) page).getPresenter();
        User stranger = new User();
        stranger.setId(9999);
        stranger.setFollowing(true);
        // The stranger is appended after the two loaded rows, so it sits at index 2, the index
        // that toggleFollow is given next.
        presenter.getUsers().add(stranger);
        presenter.toggleFollow(2);
        waitFor(() -> "No such user".equals(ShadowToast.getTextOfLatestToast()));
        // Because the server refused the change, the presenter left the local flag as it was.
        assertTrue(stranger.isFollowing());
    }

    @Test
    public void fansListShowsFollowersPlaysVoiceAndOpensDetail() throws Exception {
        RelationshipActivity relations = openRelations("fans");
        RecyclerView fans = list(relations, 2);
        assertEquals("Mateo", text(fans.getChildAt(0), R.id.tv_nickname));
        assertEquals("6", text(fans.getChildAt(0), R.id.tv_audio_time));

        String voice = server.url() + "/files/voice/1002";
        // The test rebuilds the cache path the app downloads voice files to (the hex of the URL's
        // hashCode under download/). It does this so it can register that file with
        // ShadowMediaPlayer, giving it a 6000 ms duration and no preparation delay.
        File local = new File(relations.getCacheDir(), "download/" + Integer.toHexString(voice.hashCode()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(relations, Uri.parse("file://" + local.getPath())),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        fans.getChildAt(0).findViewById(R.id.ll_audio).performClick();
        View icon = fans.getChildAt(0).findViewById(R.id.iv_audio);
        waitFor(icon::isSelected);
        // The file existing shows that the tap downloaded the voice before playing it.
        assertTrue(local.exists());

        Thread.sleep(600); // the row takes one tap per half second
        fans.getChildAt(1).performClick();
        Intent detail = shadowOf(relations).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second fan row carries user 1003, which the detail Intent's extra parses back to.
        assertEquals(1003, ((UserForm) AppControllers.getAppController().parseExtra(detail)).userid);
    }

    @Test
    public void dearFriendsShowTheLocalChatAndTappingClearsUnread() throws Exception {
        ChatListDM chat = new ChatListDM();
        chat.setUserId(1003);
        chat.setContent("See you at eight");
        chat.setUnReadCount(3);
        chat.setUpdatedAt(System.currentTimeMillis());
        // The chat row is saved before MainActivity is built, so the dear-friends tab can pair it
        // with the server's friend 1003 when the tab loads.
        chat.save();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_dear).performClick();
        RecyclerView friends = list(main, 2);
        View yuki = friends.getChildAt(0);
        assertEquals("Yuki", text(yuki, R.id.tv_nickname));
        assertEquals("1314", text(yuki, R.id.tv_intimacy));
        assertEquals("See you at eight", text(yuki, R.id.tv_last_content));
        assertEquals("3", text(yuki, R.id.tv_unread_count));
        // The second friend has no stored chat row, so its unread badge is hidden rather than
        // showing zero.
        assertEquals(View.GONE, friends.getChildAt(1).findViewById(R.id.tv_unread_count).getVisibility());

        yuki.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1003, ((UserForm) AppControllers.getAppController().parseExtra(opened)).userid);
        // Opening the chat reset the stored row's unread count from 3 to 0.
        assertEquals(0, ChatListDM.findByUserId(1003).getUnReadCount());
    }

    @Test
    public void noFriendsShowsTheEmptyViewWhoseButtonAsksForNearby() throws Exception {
        // User 1005 has no dear friends, which is what brings up the empty view.
        signIn("demo-1005");
        EventLog listener = new EventLog();
        // The listener is registered before the click so the posted event is caught. The finally
        // block removes it from the shared default bus so it does not collect events in later
        // tests.
        EventBus.getDefault().register(listener);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tab_dear).performClick();
            View empty = main.findViewById(R.id.ll_empty);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            main.findViewById(R.id.tv_goto_chat).performClick();
            // The empty view's button posts the Integer 27 on the bus, and onEvent records it.
            assertTrue(listener.events.contains(27));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
