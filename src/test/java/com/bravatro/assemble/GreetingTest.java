/*
 * Two flows run under Robolectric. The first greets Mateo from SayHelloActivity: the dialog's text
 * comes from the common-words page as an activity result, an emoticon is added, and the message is
 * checked on the server and in the local chat list. The second drives TopicDialog directly, with a
 * listener that records the topic it hands on.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatListDM;
import com.bravatro.assemble.activity.CommonWordsActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.SayHelloActivity;
import com.bravatro.kiwi.dialog.TopicDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Greeting a user with SayHelloDialog, and picking a chat topic from TopicDialog. */
@RunWith(RobolectricTestRunner.class)
public class GreetingTest extends AppTestBase {

    @Test
    public void aGreetingWithAPhraseAndAnEmoticonReachesTheUser() throws Exception {
        SayHelloActivity page = Robolectric.buildActivity(SayHelloActivity.class).setup().get();
        LinearLayout users = page.findViewById(R.id.ll_users);
        // The users to greet load asynchronously; two are expected.
        waitFor(() -> users.getChildCount() == 2);
        View mateo = users.getChildAt(0);
        assertEquals("Mateo", ((TextView) mateo.findViewById(R.id.tv_nickname)).getText().toString());
        mateo.findViewById(R.id.tv_greet).performClick();

        Dialog greet = ShadowDialog.getLatestDialog();
        EditText content = greet.findViewById(R.id.et_content);
        // a common phrase, picked on its page, fills the text box
        greet.findViewById(R.id.tv_common_words).performClick();
        // The common-words page is built from the intent the dialog started for a result; the
        // chosen row's result code and intent are handed back to the greeting page, which fills
        // the dialog's box.
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        CommonWordsActivity phrases = Robolectric.buildActivity(CommonWordsActivity.class, opened.intent).setup().get();
        ((ViewGroup) phrases.findViewById(R.id.ll_rows)).getChildAt(1).performClick();
        shadowOf(page).receiveResult(opened.intent, shadowOf(phrases).getResultCode(), shadowOf(phrases).getResultIntent());
        assertEquals("What are you up to today?", content.getText().toString());
        assertEquals(View.VISIBLE, greet.findViewById(R.id.tv_send).getVisibility());
        ((ViewGroup) greet.findViewById(R.id.el_emoticon_panel)).getChildAt(0).performClick();
        // 600 ms leaves a margin over the half-second window, so the send tap is not swallowed
        // after the emoticon tap.
        Thread.sleep(600); // the dialog's keys take one tap in half a second
        greet.findViewById(R.id.tv_send).performClick();
        // The greet button turns selected once the greeting is sent, and by then the dialog has
        // closed.
        waitFor(() -> mateo.findViewById(R.id.tv_greet).isSelected());
        assertTrue(!greet.isShowing());
        List<String> texts = server.textsSent(1001, 1002);
        // The emoticon goes in as its code after the phrase, both in the server's last text to
        // 1002 and in the local chat row.
        assertEquals("What are you up to today?[smile]", texts.get(texts.size() - 1));
        assertEquals("What are you up to today?[smile]", ChatListDM.findByUserId(1002).getContent());
    }

    @Test
    public void topicDialogChangesBatchAndHandsOnThePickedTopic() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        TopicDialog dialog = new TopicDialog(main, "");
        // The listener only records chosen topics; a dismissal is ignored.
        dialog.setListener(new TopicDialog.TopicListener() {
            @Override
            public void onTopicChosen(String topic) {
                chosen.add(topic);
            }

            @Override
            public void onDismissed() {
            }
        });
        RecyclerView topics = dialog.findViewById(R.id.recyclerview);
        // No show() is called here; the dialog must show itself and lay out its two topics.
        waitFor(() -> dialog.isShowing() && topics.getChildCount() == 2);
        assertEquals("What did you have for lunch?", ((TextView) topics.getChildAt(0)).getText().toString());

        dialog.findViewById(R.id.tv_change_batch).performClick();
        // Change batch replaces the topics; the wait holds until the first row reads the new
        // batch's topic.
        waitFor(() -> "Coffee or tea?".contentEquals(((TextView) topics.getChildAt(0)).getText()));
        topics.getChildAt(0).performClick();
        // Tapping a topic hands it to the listener exactly once and closes the dialog.
        assertEquals(Collections.singletonList("Coffee or tea?"), chosen);
        assertTrue(!dialog.isShowing());
    }
}
