/*
 * Exercises the family screens under Robolectric, mixing taps as the device's signed-in user with
 * posts made straight to the test server under other members' sessions. Pages are reached as the
 * app reaches them: a controller call starts an activity from MainActivity, and the intent its
 * shadow caught is replayed into the page under test. openWalkers waits for the Lisbon Walkers
 * chat's first page before anything else is sent. pushesTo collects what Yuki receives, so a test
 * can wait on deliveries and recalls, or check that none came.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppControllers;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.BaseProtocol;
import com.bravatro.assemble.activity.FamilyApplyActivity;
import com.bravatro.assemble.activity.FamilyChatActivity;
import com.bravatro.assemble.activity.FamilyListPageActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.draviria.family.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

/** Families: Lisbon Walkers (7, managed by Mateo 1002, Omar 1004 has applied) and Porto Film Club (8, Yuki 1003's). */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest extends AppTestBase {

    /** A family's applications page, opened through the navigator as a server link opens it. */
    private static ActivityController<FamilyApplyActivity> openApplications(String familyId) {
        // Main is built first because the navigator's start is caught on its shadow; a controller
        // rather than the activity is returned, so a test can recreate the page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppControllers.getCoreController().openFamilyApply(familyId);
        return Robolectric.buildActivity(FamilyApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The rows of the list on the page, once there are count of them. */
    private static RecyclerView rows(Activity page, int count) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The child count must match exactly; a list that settles on more rows never satisfies the
        // wait.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecommendedFamilyIsJoinedAndItsOwnerSeesTheApplication() throws Exception {
        // the Me page's menu link to the families
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppControllers.getCoreController().handleUrl("app://family_list");
        FamilyListPageActivity families = Robolectric.buildActivity(FamilyListPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = rows(families, 2);
        View film = list.getChildAt(1);
        assertEquals("Porto Film Club", text(film, R.id.tv_family_name));
        film.findViewById(R.id.tv_family_join).performClick();
        waitFor(() -> "Application sent".equals(ShadowToast.getTextOfLatestToast()));

        // Yuki (1003) owns family 8; the applications page is opened after signIn and must list
        // Lina's application as waiting.
        signIn("demo-1003");
        View lina = rows(openApplications("8").get(), 1).getChildAt(0);
        assertEquals("Lina", text(lina, R.id.tv_nickname));
        assertEquals("Waiting", text(lina, R.id.tv_status));
    }

    @Test
    public void theOwnerAgreesAndTheFamilyGrows() throws Exception {
        signIn("demo-1002");
        FamilyApplyActivity page = openApplications("7").get();
        View omar = rows(page, 1).getChildAt(0);
        // The check on Omar's row is set first, then Agree is tapped, after which his status must
        // read Agreed.
        omar.findViewById(R.id.iv_check).performClick();
        page.findViewById(R.id.tv_agree).performClick();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        waitFor(() -> "Agreed".equals(text(list.getChildAt(0), R.id.tv_status)));
        // Mateo's family list on the server must then report 3 members for its first family.
        assertEquals(3, post("/api/families/request_family_page", "sid=" + sessionOf("demo-1002"))
                .getJSONArray("families").getJSONObject(0).getIntValue("user_num"));
    }

    /**
     * The chat of Lisbon Walkers, once its first page, Mateo's welcome, has come: a page that comes
     * later starts the list again.
     */
    private FamilyChatActivity openWalkers(String mateoSid) throws Exception {
        // The welcome is sent before the chat opens, and the wait below holds until the page shows
        // exactly that one item, so no later push is lost when the first page arrives.
        sayInWalkers(mateoSid, "Welcome");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppControllers.getCoreController().openFamilyChatById(7);
        FamilyChatActivity chat = Robolectric.buildActivity(FamilyChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        waitFor(() -> "Lisbon Walkers".contentEquals(((TextView) chat.findViewById(R.id.txt_top_center)).getText()) && list.getAdapter().getItemCount() == 1);
        return chat;
    }

    /** A member's text chat in Lisbon Walkers, sent straight to the server; its id. */
    private String sayInWalkers(String sid, String text) throws Exception {
        // The chat's content field is itself a JSON string, hence the escaped quotes; text is
        // pasted in as is, so it must hold no quote or backslash.
        String chat = "{\"family_id\":7,\"content_type\":\"text/normal\",\"content\":\"{\\\"content\\\":\\\"" + text + "\\\"}\"}";
        // The JSON travels URL-encoded as a form field; the server's id for the new chat is
        // returned.
        return post("/api/families/send_family_chat", "sid=" + sid + "&chat=" + URLEncoder.encode(chat, "UTF-8")).getString("id");
    }

    @Test
    public void aMembersFamilyChatReachesTheOthersIsRecalledAndStopsOnceTheOwnerMutesThem() throws Exception {
        String mateo = sessionOf("demo-1002");
        // Lina applies to family 7 through the app, then Mateo's session admits user 1001 on the
        // server, making her a member before the chat opens.
        AppTestBase.<BaseProtocol>reply(callback -> AppControllers.getFamilyController().requestFamilyApply("7", callback));
        post("/api/families/join_family", "sid=" + mateo + "&param2=1001,&param3=1");
        FamilyChatActivity chat = openWalkers(mateo);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        // Yuki's pushes are collected from here on, before anything is sent.
        List<JSONObject> yuki = pushesTo("demo-1003", 1003);
        ((EditText) chat.findViewById(R.id.et_content)).setText("Hello walkers");
        chat.findViewById(R.id.tv_send).performClick();
        waitFor(() -> yuki.size() == 1);
        assertEquals("{\"content\":\"Hello walkers\"}", yuki.get(0).getString("content"));

        // Lina recalls it from the message menu, and Yuki sees the recall
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            if (row == null || !row.findViewById(R.id.tv_content).performLongClick()) {
                return false;
            }
            return ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildCount() == 2;
        });
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        waitFor(() -> yuki.size() == 2);
        assertEquals("recall", yuki.get(1).getString("action"));

        // Mateo's session posts a status change for 1001 in family 7; after it Lina's next send is
        // refused with the muted toast and Yuki's pushes stay at 2.
        post("/api/families/request_family_status", "sid=" + mateo + "&family_id=7&user_id=1001");
        ((EditText) chat.findViewById(R.id.et_content)).setText("Still here?");
        chat.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "You are muted in this family".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, yuki.size());

        // Yuki recalls hers, and Lina's open page shows the recall in its place
        String yukiSid = sessionOf("demo-1003");
        // The count before Yuki speaks is the index her message takes once it is appended.
        int row = list.getAdapter().getItemCount();
        String id = sayInWalkers(yukiSid, "Hi all");
        waitFor(() -> list.getAdapter().getItemCount() == row + 1);
        // Yuki's session recalls her chat by its id, and that row must turn into a tip.
        post("/api/families/send_family_message", "sid=" + yukiSid + "&family_id=7&chat_id=" + id);
        waitFor(() -> {
            // Scrolling is repeated each check, since findViewByPosition returns null for a row
            // not laid out.
            list.scrollToPosition(row);
            View shown = list.getLayoutManager().findViewByPosition(row);
            return shown != null && shown.findViewById(R.id.tv_tip) != null;
        });
        assertEquals("Yuki recalled a message", text(list.getLayoutManager().findViewByPosition(row), R.id.tv_tip));
    }

    @Test
    public void aRedPacketInTheFamilyReachesYukiWhoOpensAShare() throws Exception {
        signIn("demo-1003");
        String mateo = sessionOf("demo-1002");
        FamilyChatActivity chat = openWalkers(mateo);
        // 30 coins in 3 shares; the assertion expects the title and a share of 10 when the packet
        // is opened as Yuki.
        post("/api/payments/send_red_packet", "sid=" + mateo + "&scene=family&target_id=7&coins=30&count=3&title=Sunday+coffee");
        assertEquals(List.of("Sunday coffee", "10"), List.of(openArrivedRedPacket(chat.findViewById(R.id.recyclerview))));
    }

    @Test
    public void aMemberWhoLeftShowsInTheExitNotices() throws Exception {
        // Yuki leaves family 7 before Mateo opens its page, so exactly one exit exists.
        post("/api/families/leave_family", "sid=" + sessionOf("demo-1003") + "&familyId=7");
        signIn("demo-1002");
        ActivityController<FamilyApplyActivity> opened = openApplications("7");
        opened.get().findViewById(R.id.tab_exits).performClick();
        rows(opened.get(), 1);
        // the system recreates the page, as after a rotation, and the exits come back
        FamilyApplyActivity page = opened.recreate().get();
        page.findViewById(R.id.tab_exits).performClick();
        View yuki = rows(page, 1).getChildAt(0);
        assertEquals("Yuki", text(yuki, R.id.tv_nickname));
        assertEquals("Left", text(yuki, R.id.tv_status));
    }
}
