/*
 * Takes a screenshot of the launcher activity using Robolectric's native graphics. It gives the
 * emulated device an ANDROID_ID, then creates and resumes the activity. It lets the main looper
 * run what the start posted, then draws the window's decor view into a bitmap of the same size and
 * writes it out as a PNG.
 */
package com.zenvivan.android.games.zenvivan;

import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app at its launcher activity on an 800x480 landscape screen and writes what it shows
 * to target/title.png. Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Launch {

    @Test
    public void start() throws Exception {
        // A device has an ANDROID_ID; the emulated one starts without.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "launch");
        ActivityController<NetBig2Activity> controller =
                Robolectric.buildActivity(NetBig2Activity.class).setup();
        // Runs the tasks that creating the activity posted to the main looper, so the drawn frame
        // shows their result.
        ShadowLooper.idleMainLooper();
        View screen = controller.get().getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, which follows the 800x480
        // landscape qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the process's working directory, and opening it fails if the
        // target directory does not exist.
        FileOutputStream out = new FileOutputStream("target/title.png");
        // PNG is lossless, so the quality argument 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote target/title.png");
    }
}
