/*
 * Launches the title activity as the launcher would, with a fixed secure Android ID and a
 * landscape 800x480 configuration, then checks two of its dialogs: the mode list opened from the
 * menu and the confirmation shown on Back. Each test reads the newest dialog from ShadowDialog, so
 * the dialog checked is whichever one the preceding call showed last.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TitleScreenTest {

    private NetBig2Activity title;

    @Before
    public void start() {
        // The ID is set before the activity is built, so any read of ANDROID_ID during setup gets
        // this fixed value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "title-test");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvivan.android.games.zenvivan");
        title = (NetBig2Activity) Robolectric.buildActivity(NetBig2Activity.class, launch).setup().get();
    }

    @Test
    public void menuOpensTheModeList() {
        // The same call with -5 is how the tournament and Bluetooth tests reach this dialog before
        // they pick items 2 and 3.
        title.onMenuSelected(-5);
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(modes.isShowing());
        ListView list = modes.getListView();
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void backAsksBeforeLeaving() {
        assertTrue(title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(title.isFinishing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running the main looper's pending work lets the negative button's dismissal take effect
        // before the checks; the activity must still not be finishing afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(title.isFinishing());
    }
}
