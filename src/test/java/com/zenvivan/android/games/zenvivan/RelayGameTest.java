package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cards.game.CardGame;
import app.cards.model.CardUtils;
import app.cards.table.Table;
import app.names.JsonMessage;

import com.zenvivan.android.games.zenvivan.game.HostGame;
import com.zenvivan.android.games.zenvivan.networking.TCPServerConnectionActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import relay.RelayServer;

/**
 * The relay game: the relay stand-in runs on loopback; the app's screen hosts or joins, and a plain
 * socket speaking the app's lines is the other device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RelayGameTest {

    /**
     * Built anew for each test in startRelay, so no rooms or links carry over between tests.
     */
    private RelayServer relay;
    /**
     * Passed to the relay's constructor by reference. The guest test adds this device's id only
     * after the relay has started, and expects the running relay to treat it as an admin.
     */
    private final ArrayList<String> admins = new ArrayList<String>();
    /**
     * Set by peerConnects and null in tests that never connect a peer, which is why teardown
     * checks it.
     */
    private Socket peer;
    /**
     * Wraps the peer's input as UTF-8 lines; peerReads is its only reader after the handshake.
     */
    private BufferedReader peerIn;

    @Before
    public void startRelay() throws Exception {
        // Binds a fixed loopback port, and both the app (through the typed address) and the peer
        // socket connect to it.
        relay = new RelayServer("127.0.0.1", 7890, admins);
        relay.start();
    }

    @After
    public void stopRelay() throws Exception {
        // Closes the peer first so the relay sees that link end before it shuts down itself.
        if (peer != null)
            peer.close();
        GuestLink.settle();
        relay.close();
    }

    private static void idle() {
        // Callbacks that network threads post to the main thread run only when the test drains the
        // looper here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the check holds, for at most ten seconds. */
    private static void await(String what, Check check) throws Exception {
        // Ten-second deadline. The check runs after every idle, so a condition already true costs
        // a single pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (check.holds())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            // The short sleep gives the app's background threads time to deliver the next message.
            Thread.sleep(20);
        }
    }

    /**
     * Allows checks to throw, so a check can read UI or game state without wrapping the call.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    private void peerSends(String line) throws Exception {
        OutputStream out = peer.getOutputStream();
        // Each message is one line ending in CRLF, encoded as UTF-8, and flushed at once so the
        // relay receives it without waiting for more output.
        out.write((line + "\r\n").getBytes("UTF-8"));
        out.flush();
    }

    /** The next line passed to the second device that has the key; the app runs meanwhile. */
    private JsonMessage peerReads(String key) throws Exception {
        // Checks ready() before every readLine so the looper keeps being idled while nothing has
        // arrived. A line that has only partly arrived can still block, but only up to the
        // socket's ten-second timeout.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (!peerIn.ready()) {
                Thread.sleep(20);
                continue;
            }
            JsonMessage m = new JsonMessage(peerIn.readLine());
            // A line without the key, or with it set to null, is read and thrown away. A caller
            // expecting several messages must therefore read them in the order they are sent.
            if (!m.isNull(key))
                return m;
        }
        throw new AssertionError("the second device got no " + key);
    }

    private static AlertDialog typeInLatestDialog(String text) {
        // Assumes the latest dialog is an AlertDialog holding an EditText. The first EditText in
        // its view tree gets the text, and then the positive button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null when the
     * tree has none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    /**
     * Looks only at direct children of g, and the label must match exactly. The first matching
     * Button wins.
     */
    private static Button findButton(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof Button && ((Button) g.getChildAt(i)).getText().toString().equals(text))
                return (Button) g.getChildAt(i);
        return null;
    }

    /** The engine's choice for the seat to move, as the dotted card names the app sends. */
    private static String engineMove(CardGame state, int seat) {
        // computeMove flags the chosen cards on the seat's table, and the loop formats every
        // flagged card among the 13 slots. With slots 3 and 7 flagged the result is
        // formatCard(card 3) + "." + formatCard(card 7) + "."; with none flagged it is "", which
        // callers treat as a pass.
        state.computeMove();
        Table table = state.getPlayers()[seat].getTable();
        String cards = "";
        for (int j = 0; j < 13; j++)
            if (table.getCard(j) != null && table.isFlagged(j))
                cards += CardUtils.formatCard(table.getCard(j), "") + ".";
        // Clears the flags so the choice does not stay selected in the host's live state.
        table.clearSelection();
        return cards;
    }

    /**
     * The game screen of the current test; the lobby result and table checks all go through it.
     */
    private Big2ViewActivity board;
    /**
     * Kept so the lobby's result can be returned to the board and so reopenLobby can rebuild the
     * lobby from the same intent.
     */
    private ShadowActivity.IntentForResult lobbyIntent;
    private ActivityController<TCPServerConnectionActivity> lobbyController;

    /** From the title screen's mode dialog, "server": the game screen, which asks for the lobby. */
    private Big2ViewActivity openBoard(String androidId) {
        // Each test stores its own ANDROID_ID before the title screen is created.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvivan.android.games.zenvivan");
        // Built from the package's launch intent, as a tap on the launcher would do.
        NetBig2Activity title = (NetBig2Activity) Robolectric.buildActivity(NetBig2Activity.class, launch).setup().get();
        title.onMenuSelected(-5);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
        // Builds the game screen from whatever intent the mode choice started.
        return Robolectric.buildActivity(Big2ViewActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
    }

    /** The relay lobby the game screen started, with the server 127.0.0.1 typed in by the user. */
    private TCPServerConnectionActivity openLobby() {
        // The game screen must have started the lobby for a result; the assertion fails if it
        // started anything else.
        lobbyIntent = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(TCPServerConnectionActivity.class.getName(), lobbyIntent.intent.getComponent().getClassName());
        lobbyController = Robolectric.buildActivity(TCPServerConnectionActivity.class, lobbyIntent.intent).setup();
        TCPServerConnectionActivity lobby = lobbyController.get();
        idle();
        // The server field is a button that opens an input dialog. The confirmed text becomes its
        // label, which the assertion below checks.
        Button server = (Button) lobby.findViewById(R.id.ip_address);
        server.performClick();
        typeInLatestDialog("127.0.0.1");
        idle();
        assertEquals("127.0.0.1", server.getText().toString());
        return lobby;
    }

    /** A second device on a plain socket: handshake, then one line; returns the identity given. */
    private String peerConnects(String uuid, String line) throws Exception {
        // Connects straight to the relay, bypassing the app. The ten-second read timeout makes a
        // missing reply fail the test instead of hanging it.
        peer = new Socket("127.0.0.1", 7890);
        peer.setSoTimeout(10000);
        peerIn = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
        peerSends("{\"identity\":\"guest\",\"name\":\"Guest\",\"uuid\":\"" + uuid + "\"}");
        // Blocks for the relay's handshake reply before the role line is sent. The reply's
        // identity is what keys are built from, in the form secret@identity.
        JsonMessage reply = new JsonMessage(peerIn.readLine());
        peerSends(line);
        return reply.getString("identity");
    }

    @Test
    public void hostThroughRelayAndPlayWithAGuest() throws Exception {
        // Distinct device id for this test's title screen.
        board = openBoard("relay-host");
        TCPServerConnectionActivity lobby = openLobby();

        // Host with a secret: the game key is shown.
        lobby.findViewById(R.id.host).performClick();
        // Hosting with secret "pw" makes the key read "Key: pw@" followed by the relay's identity
        // for this host.
        typeInLatestDialog("pw");
        final TextView keyView = (TextView) lobby.findViewById(R.id.identity);
        await("the game key", new Check() {
            public boolean holds() {
                return keyView.getVisibility() == View.VISIBLE && keyView.getText().toString().startsWith("Key: pw@");
            }
        });
        // For "Key: pw@abc" this yields "abc", which the peer then joins with.
        String identity = keyView.getText().toString().substring("Key: pw@".length());

        // A second device joins with the key, speaking the app's lines.
        peerConnects("guest-uuid", "{\"join\":\"ZENVIVAN1.0A\",\"identity\":\"" + identity + "\",\"secret\":\"pw\"}");

        // The host's player list shows both players and the start button.
        final LinearLayout players = (LinearLayout) lobby.findViewById(R.id.players);
        // Labels are passed through translate so they match whatever language the app is using.
        final String start = GameStateConverter.translate("開始新遊戲");
        await("the player list", new Check() {
            public boolean holds() {
                return findButton(players, start) != null;
            }
        });
        // Expects the player row at child index 2 to name the peer's handshake name, "Guest".
        assertTrue(((TextView) players.getChildAt(2)).getText().toString().endsWith(": Guest"));
        findButton(players, start).performClick();
        // Starting closes the lobby, and the relay must forward start_game to the peer.
        assertTrue(lobby.isFinishing());
        assertEquals("start_game", peerReads("command").getString("command"));

        // The game screen takes the connections and the guest introduces itself as the joiner.
        shadowOf(board).receiveResult(lobbyIntent.intent, Activity.RESULT_OK, shadowOf(lobby).getResultIntent());
        // Seat numbers are checked in the order the host sends them. peerReads drops lines that
        // lack its key, so reading them in another order would lose messages.
        peerSends("{\"command\":\"InitHost\",\"rank\":1,\"name\":\"Guest\",\"chara\":\"chara_male1\",\"uuid\":\"guest-uuid\"}");
        assertEquals(2, peerReads("seat_pos").getInt("seat_pos"));
        assertEquals(2, peerReads("seat_mapping").getMessage("seat_mapping").getInt("guest-uuid"));
        peerReads("big2gameinfo");
        await("the table", new Check() {
            public boolean holds() {
                // gameView stays null until the result from the lobby has been handled and the
                // table created.
                return board.gameView != null;
            }
        });
        final HostGame host = (HostGame) board.gameView.getSession();
        // The table starts on its first draw, as on the screen.
        View screen = board.getWindow().getDecorView();
        // Draws the whole window once into an offscreen bitmap, because nothing draws the screen
        // under Robolectric on its own.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        await("the table's first snapshot", new Check() {
            public boolean holds() {
                return board.gameView.getGameState() != null;
            }
        });

        // Play until the guest's seat moves: the host's own turns are taken as its buttons do,
        // the guest's move goes through the relay as SendCard or Pass.
        final CardGame state = host.getState();
        // Thirty-second limit. The loop only ever moves seat 0, so any other seat before seat 2
        // must advance without the test's help.
        long end = System.currentTimeMillis() + 30000;
        while (state.findActivePlayer() != 2) {
            assertTrue("the guest's turn never came", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
            // Moves only when the view is not busy, so the test never plays over an animation or a
            // pending update.
            if (state.findActivePlayer() == 0 && !board.gameView.isBusy()) {
                String cards = engineMove(state, 0);
                if (cards.equals(""))
                    host.passTurn(0);
                else
                    host.playCards(0, cards);
                // Reloads after changing the state directly, so the view follows the host's game.
                board.gameView.reloadGame();
            }
        }
        // Card count before the guest's move, used for the check at the end.
        final int held = state.getPlayers()[2].getTable().countCards();
        String cards = engineMove(state, 2);
        // The guest's move is sent as the app would send it: Pass with empty data, or SendCard
        // with the dotted cards and its uuid.
        peerSends("{\"command\":\"" + (cards.equals("") ? "Pass" : "SendCard") + "\",\"data\":\"" + cards
                + "\",\"uuid\":\"guest-uuid\"}");
        await("the guest's move in the host's game", new Check() {
            public boolean holds() {
                return state.findActivePlayer() != 2;
            }
        });
        // "A.B." splits into 2 parts because the trailing empty part is dropped. So a guest
        // holding 13 cards must have 11 left, and a pass leaves the count unchanged.
        assertEquals(held - (cards.equals("") ? 0 : cards.split("\\.").length),
                state.getPlayers()[2].getTable().countCards());
        assertFalse(board.isFinishing());
    }

    @Test
    public void guestJoinsSeesPlayersAsksTheAdminDetailsAndLeaves() throws Exception {
        // The admin id is added after the title screen exists, and before the lobby connects to
        // the relay.
        board = openBoard("relay-guest");
        admins.add(NetBig2Activity.deviceId);
        final TCPServerConnectionActivity lobby = openLobby();
        // This time the peer is the host, with secret "pw" and a limit of 2. The returned identity
        // is the second half of every key the guest types.
        String hostId = peerConnects("host-uuid", "{\"host\":\"ZENVIVAN1.0A\",\"secret\":\"pw\",\"limit\":2}");
        // The host's first group message is read and dropped so that later group messages can be
        // counted.
        peerReads("group");

        // A wrong key: the relay closes the link and the screen says so and starts over.
        final Button connect = (Button) lobby.findViewById(R.id.connect);
        connect.performClick();
        // The identity is correct but the secret is not.
        typeInLatestDialog("wrong@" + hostId);
        await("the lost link", new Check() {
            public boolean holds() {
                // Passes only when both the translated disconnect toast is showing and the connect
                // button is enabled again.
                return GameStateConverter.translate("連線已中斷").equals(ShadowToast.getTextOfLatestToast()) && connect.isEnabled();
            }
        });

        // The right key: the guest sees the players and its Leave button.
        connect.performClick();
        typeInLatestDialog("pw@" + hostId);
        final LinearLayout players = (LinearLayout) lobby.findViewById(R.id.players);
        final String leave = GameStateConverter.translate("離開");
        await("the player list", new Check() {
            public boolean holds() {
                return findButton(players, leave) != null && ((View) players.getParent()).getVisibility() == View.VISIBLE;
            }
        });
        // The host's group now has two members: itself and the app.
        assertEquals(2, peerReads("group").getArray("group").length());

        // The admin menu's details, answered by the relay.
        shadowOf(lobby).clickMenuItem(0);
        await("the details", new Check() {
            public boolean holds() {
                AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
                return d.isShowing() && shadowOf(d).getView() instanceof TextView
                        && ((TextView) shadowOf(d).getView()).getText().toString().contains("rooms: 1");
            }
        });

        // Leave: the host sees the guest go, and the screen starts over.
        findButton(players, leave).performClick();
        // The app leaving is seen on the host's side as a group of one.
        assertEquals(1, peerReads("group").getArray("group").length());
        await("the idle screen", new Check() {
            public boolean holds() {
                // The idle screen means the player list's container is GONE and connect can be
                // pressed again.
                return ((View) players.getParent()).getVisibility() == View.GONE && connect.isEnabled();
            }
        });
    }

    /** Leaves the lobby and opens it again, as coming back to the screen does. */
    private TCPServerConnectionActivity reopenLobby() {
        // Runs the lobby through its full teardown, so anything the rebuilt lobby shows must have
        // been stored.
        lobbyController.pause().stop().destroy();
        lobbyController = Robolectric.buildActivity(TCPServerConnectionActivity.class, lobbyIntent.intent).setup();
        idle();
        return lobbyController.get();
    }

    /** Opens the server dialog and returns the row showing the address, or null. */
    private static View addressRow(TCPServerConnectionActivity lobby, String address) {
        // Opens the server dialog and leaves it showing; callers go on to act on the returned row.
        lobby.findViewById(R.id.ip_address).performClick();
        // The list is the grandparent of the first address item. Its rows are scanned by their
        // R.id.text label, and the exact address must match.
        ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(R.id.address_item).getParent().getParent());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text);
            if (text != null && text.getText().toString().equals(address))
                return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void serverAddressIsKeptWithItsAliasAfterReopeningUntilDeleted() throws Exception {
        board = openBoard("relay-list");
        TCPServerConnectionActivity lobby = openLobby();
        // The typed server is stored once it is used: host on it.
        lobby.findViewById(R.id.host).performClick();
        // An empty secret gives a key with only the "Key: " prefix to wait for. Hosting is what
        // makes the typed server count as used.
        typeInLatestDialog("");
        final TextView keyView = (TextView) lobby.findViewById(R.id.identity);
        await("the game key", new Check() {
            public boolean holds() {
                return keyView.getVisibility() == View.VISIBLE && keyView.getText().toString().startsWith("Key: ");
            }
        });

        lobby = reopenLobby();
        View item = addressRow(lobby, "127.0.0.1").findViewById(R.id.address_item);
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        // A long press opens the edit dialog. If it had also picked the server, the list dialog
        // would have closed.
        LanGameTest.longPress(item);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the long press also picked the server", list.isShowing());
        ((EditText) edit.findViewById(R.id.text_alias)).setText("home");
        // Saves the alias "home" for this address.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        lobby = reopenLobby();
        View row = addressRow(lobby, "127.0.0.1");
        assertEquals("home", ((TextView) row.findViewById(R.id.alias)).getText().toString());
        // Removing asks for confirmation, and the next line accepts it.
        row.findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        lobby = reopenLobby();
        // After another reopen the address has no row at all, so the deletion was stored.
        assertNull(addressRow(lobby, "127.0.0.1"));
    }
}
