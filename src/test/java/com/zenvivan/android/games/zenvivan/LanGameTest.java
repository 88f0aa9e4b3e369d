/*
 * Robolectric tests of the LAN game. openLobby walks the app from its launcher activity to the
 * lobby as a user would, host and answer fill the lobby's dialogs, and join connects a real socket
 * to port 7889, wrapped in a GuestLink. The tests cover the password check on join, a started game
 * whose guest link drops and is then resumed from the save, the saved-address list with its alias
 * and removal, and an extra connection accepted past the guest limit. close shuts each test's
 * socket and settles the table's threads, so nothing runs on into the next test.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cards.game.CardGame;
import app.names.JsonMessage;

import com.zenvivan.android.games.zenvivan.networking.TCPLocalHostConnectionActivity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * LAN game on 127.0.0.1:7889: the app hosts from the network mode, and a plain socket speaking the
 * lobby's and HostGame's JSON lines plays the guest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LanGameTest {

    /**
     * The table activity; it is replaced when a test leaves the table and builds it again.
     */
    private Big2ViewActivity table;
    /**
     * The intent the table started the lobby with; it is reused to rebuild the lobby and to hand
     * the lobby's result back to the table.
     */
    private Intent lobbyIntent;
    private ActivityController<TCPLocalHostConnectionActivity> lobbyController;
    private TCPLocalHostConnectionActivity lobby;
    /**
     * The current guest's socket, closed by join before it opens a new one and by close after each
     * test.
     */
    private Socket socket;
    private GuestLink guest;

    /** Title screen -> mode dialog "network" -> table -> LAN lobby, as the app opens them. */
    @Before
    public void openLobby() {
        // A fixed secure Android id, so anything the app derives from the device id is the same in
        // every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "lan-host");
        // The launcher intent starts the title activity as the home screen would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvivan.android.games.zenvivan");
        NetBig2Activity title = Robolectric.buildActivity(NetBig2Activity.class, launch).setup().get();
        // The menu pick shows the mode dialog. Clicking its item 4 makes the title start the
        // table, which is picked up here as the title's next started activity.
        title.onMenuSelected(-5);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        table = Robolectric.buildActivity(Big2ViewActivity.class, shadowOf(title).getNextStartedActivity())
                .setup().get();
        // The table starts the lobby for a result as soon as it is set up; that intent is kept to
        // build the lobby here and again later.
        lobbyIntent = shadowOf(table).getNextStartedActivityForResult().intent;
        lobbyController = Robolectric.buildActivity(TCPLocalHostConnectionActivity.class, lobbyIntent).setup();
        lobby = lobbyController.get();
    }

    @After
    public void close() throws Exception {
        // Closing the guest socket first lets the host see the link end. Settling before the lobby
        // is destroyed lets the table's threads finish within this test.
        if (socket != null) {
            socket.close();
        }
        GuestLink.settle();
        lobbyController.pause().stop().destroy();
    }

    @Test
    public void guestWithWrongPasswordIsRefusedAndWithRightOneJoins() throws Exception {
        host("secret");

        join("wrong");
        // A wrong password earns a disconnect command, then the host closes the link, so the
        // reader reports EOF; only the host stays listed.
        assertEquals("disconnect", new JsonMessage(guest.next()).getString("command"));
        assertEquals(GuestLink.EOF, guest.next());
        assertEquals(1, playerNames().length);

        // join closes the refused socket and connects a new one.
        join("secret");
        // With the right password, the first line back is the player list: the host under the
        // configured player name and the guest as client 0.
        JsonMessage list = new JsonMessage(guest.next());
        assertEquals(GameConfig.playerName, list.getString("host_name"));
        assertEquals("guest", list.getString("client_name0"));
        String[] shown = playerNames();
        assertEquals(2, shown.length);
        // The second entry must end with the guest's name; the role before the colon is not
        // checked.
        assertTrue(shown[1], shown[1].endsWith(": guest"));
    }

    /** Hosts, lets the guest join, starts a new game and plays the guest's first turn. */
    private void startWithGuest() throws Exception {
        host("");
        join("");
        assertEquals("guest", new JsonMessage(guest.next()).getString("client_name0"));

        // The last button under the player list starts a new game.
        LinearLayout players = (LinearLayout) lobby.findViewById(R.id.players);
        players.getChildAt(players.getChildCount() - 1).performClick();
        assertEquals("start_game", new JsonMessage(guest.next()).getString("command"));
        assertTrue(lobby.isFinishing());
        // The test built the lobby itself instead of the table launching it, so the lobby's result
        // code and intent are delivered to the table explicitly.
        shadowOf(table).receiveResult(lobbyIntent, shadowOf(lobby).getResultCode(), shadowOf(lobby).getResultIntent());

        guest.playFirstTurn(table);
    }

    @Test
    public void lostLinkOffersSaveAndTheSameGuestContinuesTheSavedGame() throws Exception {
        startWithGuest();
        // The opponents play until the host's own turn; then the game stands still.
        CardGame state = table.gameView.getSession().getState();
        long end = System.currentTimeMillis() + GuestLink.WAIT_MS;
        // Besides seat 0 being active, the render thread must be gone, so the snapshot is taken
        // while nothing on the table is still moving.
        while (state.findActivePlayer() != 0 || TableView.renderThread != null) {
            assertTrue("the opponents never handed the turn to the host", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Snapshot of the turn, the names and the hands, compared with the resumed game at the
        // end.
        String hands = hands(state);

        // The guest's link drops: the host offers "save and leave" and saves with the guest's uuid.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Closing the guest's end is what the host sees as a lost link. The dialog captured above
        // is compared by identity to spot the new one.
        socket.close();
        end = System.currentTimeMillis() + GuestLink.WAIT_MS;
        while (ShadowDialog.getLatestDialog() == before) {
            assertTrue("no disconnect dialog", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(table.isFinishing());

        // A new table and lobby; the same guest joins and "continue game" resumes the save.
        table = Robolectric.buildActivity(Big2ViewActivity.class, table.getIntent()).setup().get();
        // The rebuilt table, made from the old table's intent, starts a fresh lobby for a result.
        // Its intent replaces the old one before reopen builds the lobby from it.
        lobbyIntent = shadowOf(table).getNextStartedActivityForResult().intent;
        reopen();
        host("");
        join("");
        assertEquals("guest", new JsonMessage(guest.next()).getString("client_name0"));
        LinearLayout players = (LinearLayout) lobby.findViewById(R.id.players);
        // The second-to-last button continues the saved game. It must be enabled because the same
        // guest uuid joined again.
        View resume = players.getChildAt(players.getChildCount() - 2);
        assertTrue("continue game is offered to the saved players", resume.isEnabled());
        resume.performClick();
        assertEquals("start_game", new JsonMessage(guest.next()).getString("command"));
        shadowOf(table).receiveResult(lobbyIntent, shadowOf(lobby).getResultCode(), shadowOf(lobby).getResultIntent());
        // The resumed game repeats the InitHost handshake; the guest must get seat 2 again, and
        // the turn and every hand must match the snapshot.
        guest.send("{\"command\":\"InitHost\",\"rank\":1,\"name\":\"guest\",\"chara\":\"chara_male1\"}");
        assertEquals(2, new JsonMessage(guest.next()).getInt("seat_pos"));
        assertEquals(hands, hands(table.gameView.getSession().getState()));
    }

    /** Whose turn it is, and each seat's name and hand. */
    private static String hands(CardGame state) {
        // Builds one line: the active seat, then each of the four seats' name and cards joined by
        // dots, so a single equality compares the whole table.
        String hands = "turn " + state.findActivePlayer();
        for (int i = 0; i < 4; i++) {
            hands += "; " + state.getPlayers()[i].getName() + ": " + state.getPlayers()[i].getTable().format(".");
        }
        return hands;
    }

    @Test
    public void savedAddressIsKeptWithItsAliasAfterReopeningUntilDeleted() {
        host("");
        reopen();
        View row = addressRow("127.0.0.1");
        // The address-list dialog, kept to check that it is still showing after the long press
        // opens the edit dialog over it.
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        longPress(row.findViewById(R.id.address_item));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the long press also picked the address", list.isShowing());
        ((EditText) edit.findViewById(R.id.text_alias)).setText("home");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the alias edit takes effect before the lobby is closed and rebuilt.
        shadowOf(Looper.getMainLooper()).idle();

        reopen();
        row = addressRow("127.0.0.1");
        // The alias survives reopening, so it was stored and not just held by the destroyed lobby.
        assertEquals("home", ((TextView) row.findViewById(R.id.alias)).getText().toString());
        // Removing asks for confirmation; the positive button deletes the entry.
        row.findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        reopen();
        assertNull(addressRow("127.0.0.1"));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View view) {
        // Down and up share the position (1, 1) in the view's own coordinates. Between them the
        // main looper's clock moves 100 ms past the long-press timeout, so the view's delayed
        // long-press check runs while the finger is still down.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGuestAcceptedPastTheLimitBeforeTheFirstIsListedIsClosed() throws Exception {
        host("");
        // Nothing idles the main looper between the two connects or during the sleep, so the UI
        // thread has no chance to list the first guest before the second arrives.
        socket = new Socket();
        socket.connect(new InetSocketAddress("127.0.0.1", 7889), 5000);
        Socket second = new Socket();
        second.connect(new InetSocketAddress("127.0.0.1", 7889), 5000);
        // The read timeout makes a host that never closes the second link fail the read instead of
        // hanging the test.
        second.setSoTimeout((int) GuestLink.WAIT_MS);
        // Both are accepted before the UI thread lists the first.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // -1 on the first read means the host closed the second connection without sending it
        // anything.
        assertEquals(-1, second.getInputStream().read());
        second.close();
    }

    /** Closes the lobby and opens it again, as leaving and coming back to the screen does. */
    private void reopen() {
        // The old lobby goes through pause, stop and destroy before a new one is built from the
        // same intent, so only the state the lobby stored survives.
        lobbyController.pause().stop().destroy();
        lobbyController = Robolectric.buildActivity(TCPLocalHostConnectionActivity.class, lobbyIntent).setup();
        lobby = lobbyController.get();
    }

    /** Opens the address dialog and returns the row showing the address, or null. */
    private View addressRow(String address) {
        lobby.findViewById(R.id.ip_address).performClick();
        return row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), address);
    }

    /**
     * Depth-first search, in child order, for an address_item view whose text child equals the
     * address. It returns the match's parent as the row, because the alias, remove and
     * address_item views the tests use are all found from it; it returns null when nothing
     * matches.
     */
    private static View row(View view, String address) {
        if (view.getId() == R.id.address_item
                && ((TextView) view.findViewById(R.id.text)).getText().toString().equals(address)) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), address);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types 127.0.0.1 in the address dialog, then hosts with the given password. */
    private void host(String password) {
        // The answer to the address dialog must show on the address button before hosting; the
        // host button then opens the password dialog, which is answered next.
        lobby.findViewById(R.id.ip_address).performClick();
        answer("127.0.0.1");
        assertEquals("127.0.0.1", ((Button) lobby.findViewById(R.id.ip_address)).getText().toString());
        lobby.findViewById(R.id.host).performClick();
        answer(password);
    }

    private void answer(String text) {
        // Fills the first EditText found depth-first in the latest dialog, confirms with the
        // positive button, and idles so the confirmation's effects run before the next step.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The entries of the lobby's player list ("role: name"). */
    private String[] playerNames() {
        LinearLayout players = (LinearLayout) lobby.findViewById(R.id.players);
        java.util.Vector<String> names = new java.util.Vector<String>();
        for (int i = 0; i < players.getChildCount(); i++) {
            View child = players.getChildAt(i);
            // A Button is also a TextView, so buttons are excluded, leaving only the name entries.
            if (child instanceof TextView && !(child instanceof Button)) {
                names.add(((TextView) child).getText().toString());
            }
        }
        return names.toArray(new String[0]);
    }

    /** Connects a new guest socket and sends the lobby's join line. */
    private void join(String password) throws Exception {
        // The previous socket is closed first, so this test never has more than one guest socket
        // open at a time.
        if (socket != null) {
            socket.close();
        }
        socket = new Socket();
        socket.connect(new InetSocketAddress("127.0.0.1", 7889), 5000);
        // With this read timeout, a silent host ends the reader thread, and GuestLink reports that
        // as EOF.
        socket.setSoTimeout((int) GuestLink.WAIT_MS);
        // The reader thread starts before the join line is sent, so no reply can be missed.
        guest = new GuestLink(socket.getInputStream(), socket.getOutputStream());
        guest.join(password);
    }
}
