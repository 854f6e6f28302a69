package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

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

/** The start: the signed-in app opens MainActivity on the Me tab and writes the screen to a PNG. */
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

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        assertTrue(out.length() > 1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_info).getVisibility());

        // going to the background reports "0"
        controller.pause().stop();
        waitFor(() -> "0".equals(server.appStatus(1001)));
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
