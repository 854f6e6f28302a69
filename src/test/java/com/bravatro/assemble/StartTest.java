package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the signed-in app opens MainActivity on the Me tab and writes the screen to a PNG, then each other tab to one of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void startsOnMeTabAndWritesScreenshot() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        waitFor(() -> "Lina".contentEquals(nickname.getText()));
        // coming to the foreground reported the status "1" to the server
        waitFor(() -> "1".equals(server.appStatus(1001)));

        screenshot(activity, "main");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_info).getVisibility());

        // every other tab shows the server's rows too, each in a PNG of its own
        int[] tabs = {R.id.tab_nearby, R.id.tab_live, R.id.tab_dynamic, R.id.tab_dear};
        String[] names = {"nearby", "live", "dynamic", "dear"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            View content = activity.findViewById(R.id.fl_content);
            waitFor(() -> shownRows(content));
            screenshot(activity, "main_" + names[i]);
        }

        // going to the background reports "0"
        controller.pause().stop();
        waitFor(() -> "0".equals(server.appStatus(1001)));
    }

    /** Whether a list on screen shows rows. */
    private static boolean shownRows(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shownRows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        assertTrue(out.length() > 1000);
    }

    @Test
    public void nextStartIsSignedInFromSavedSession() throws Exception {
        // as after a restart: nothing in memory but what was saved on the device
        HTTPCaller.Instance().updateCommonField("sid", null);
        RuntimeData.getInstance().setLoginStatus(false);
        AppControllers.getSettingsController().init();
        assertTrue(RuntimeData.getInstance().isLogin);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        waitFor(() -> "Lina".contentEquals(nickname.getText()));
    }
}
