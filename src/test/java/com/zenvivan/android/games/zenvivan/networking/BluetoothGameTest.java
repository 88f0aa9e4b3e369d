/*
 * Tests the Bluetooth connection screen the app opens from the title's mode dialog, with
 * Robolectric's shadow adapter and sockets in place of a radio. openScreen goes from the title
 * through mode item 3 and the play screen to the connection screen the play screen starts for
 * result. Each test sets the adapter's state before calling openScreen. In the full game test, the
 * screen hosts, a shadow server socket reports a connected device, and GuestLink plays the guest's
 * side over that socket's streams, from joining to the guest's first turn. close settles the guest
 * link and tears the screen down after every test.
 */
package com.zenvivan.android.games.zenvivan.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import app.names.JsonMessage;

import com.zenvivan.android.games.zenvivan.Big2ViewActivity;
import com.zenvivan.android.games.zenvivan.GuestLink;
import com.zenvivan.android.games.zenvivan.NetBig2Activity;
import com.zenvivan.android.games.zenvivan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bluetooth game: Robolectric's adapter and sockets stand in for the radio; the guest is the far
 * end of a connected shadow socket speaking the lobby's and HostGame's JSON lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class BluetoothGameTest {

    /**
     * The play screen that started the connection screen; it receives that screen's result.
     */
    private Big2ViewActivity table;
    private Intent screenIntent;
    private ActivityController<BTConnectionActivity> screenController;
    private BTConnectionActivity screen;

    /** Title screen -> mode dialog "Bluetooth" -> table -> Bluetooth screen, as the app opens them. */
    private void openScreen() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "bt-host");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvivan.android.games.zenvivan");
        NetBig2Activity title = Robolectric.buildActivity(NetBig2Activity.class, launch).setup().get();
        title.onMenuSelected(-5);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        table = Robolectric.buildActivity(Big2ViewActivity.class, shadowOf(title).getNextStartedActivity())
                .setup().get();
        // The intent is kept so the screen's result can later be delivered to the table against
        // the same request.
        screenIntent = shadowOf(table).getNextStartedActivityForResult().intent;
        screenController = Robolectric.buildActivity(BTConnectionActivity.class, screenIntent).setup();
        screen = screenController.get();
    }

    @After
    public void close() throws Exception {
        // The guest link is settled first, then the screen goes through pause, stop and destroy so
        // its teardown code runs.
        GuestLink.settle();
        screenController.pause().stop().destroy();
    }

    @Test
    public void withoutAnAdapterTheScreenSaysSoAndCloses() {
        // With no adapter, the screen shows a notice at once; its positive button finishes the
        // screen with RESULT_CANCELED.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        openScreen();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void grantedDiscoverableRequestChecksTheToggle() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        openScreen();
        // The click only asks for discoverability, so the toggle stays unchecked until the
        // request's result arrives.
        screen.discoverableToggle.performClick();
        assertFalse(screen.discoverableToggle.isChecked());
        // A granted request answers with the granted duration in seconds, not RESULT_OK.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 120, null);
        assertTrue(screen.discoverableToggle.isChecked());
    }

    @Test
    public void guestJoinsTheHostStartsAndTheGuestsPlayReachesTheGame() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        openScreen();
        screen.findViewById(R.id.host).performClick();
        long end = System.currentTimeMillis() + GuestLink.WAIT_MS;
        // Hosting opens the server socket off the main thread; the test polls every 20 ms and
        // fails after GuestLink.WAIT_MS.
        while (screen.serverSocket == null) {
            assertTrue("not listening", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The shadow's output sink holds what the app writes and its input feeder supplies what
        // the app reads, so GuestLink gets the far end of the link.
        BluetoothSocket socket = ((ShadowBluetoothServerSocket) Shadow.extract(screen.serverSocket))
                .deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        ShadowBluetoothSocket far = Shadow.extract(socket);
        GuestLink guest = new GuestLink(far.getOutputStreamSink(), far.getInputStreamFeeder());

        // The guest joins with an empty string; the host's reply must name it "guest" under
        // client_name0, and a row of the player list must end in ": guest".
        guest.join("");
        assertEquals("guest", new JsonMessage(guest.next()).getString("client_name0"));
        boolean listed = false;
        for (int i = 0; i < screen.deviceList.getChildCount(); i++) {
            listed |= screen.deviceList.getChildAt(i) instanceof TextView
                    && ((TextView) screen.deviceList.getChildAt(i)).getText().toString().endsWith(": guest");
        }
        assertTrue("guest not in the player list", listed);

        // The last button under the player list starts a new game.
        screen.deviceList.getChildAt(screen.deviceList.getChildCount() - 1).performClick();
        assertEquals("start_game", new JsonMessage(guest.next()).getString("command"));
        shadowOf(table).receiveResult(screenIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // GuestLink plays the guest's first turn against the table to show that the guest's play
        // reaches the game.
        guest.playFirstTurn(table);
    }
}
