/*
 * Test helper for the guest's side of a link. A daemon reader thread moves each line the app sends
 * into a queue and ends it with EOF, while the test thread writes lines with send and takes
 * replies with next. playFirstTurn drives the host game through the InitHost handshake and the
 * guest's first turn, and settle waits out the table's threads between tests. Every wait idles the
 * Robolectric main looper, because UI-thread work the app queues runs only when the test idles it.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cards.game.CardGame;
import app.names.JsonMessage;

import com.zenvivan.android.games.zenvivan.game.HostGame;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The guest's end of a link in the network tests: it writes the JSON lines a guest device sends
 * and collects the lines the app sends back. Every wait is bounded.
 */
public final class GuestLink {

    /**
     * Upper bound, in milliseconds, for each wait here and in the tests.
     */
    public static final long WAIT_MS = 10000;
    /**
     * Queued after the last line, so next can tell a closed link from a silent one.
     */
    public static final String EOF = "<eof>";

    private final OutputStream out;
    private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

    public GuestLink(InputStream in, OutputStream out) throws Exception {
        this.out = out;
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Thread thread = new Thread() {
            public void run() {
                try {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        lines.add(line);
                    }
                } catch (Exception e) {
                    // a closed or timed-out link ends like end of file
                }
                // Added on every exit of the reader, normal or not, so whoever reads the queue
                // sees the link's end exactly once.
                lines.add(EOF);
            }
        };
        // As a daemon, the thread cannot keep the test JVM alive if the socket never closes.
        thread.setDaemon(true);
        thread.start();
    }

    public void send(String line) throws Exception {
        // Lines end in CR LF and are flushed at once, so the bytes leave now instead of waiting in
        // a buffer.
        out.write((line + "\r\n").getBytes("UTF-8"));
        out.flush();
    }

    /** The lobby's join request, as a guest named "guest" sends it. */
    public void join(String password) throws Exception {
        send("{\"join_game\":\"guest\",\"password\":\"" + password
                + "\",\"game_name\":\"ZENVIVAN1.0A\",\"uuid\":\"guest-id\"}");
    }

    /** The next line the app sent, running the main looper while waiting. */
    public String next() throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-looper work on each pass so that replies produced on the UI thread
            // can be sent. It polls in 20 ms steps until WAIT_MS has passed.
            shadowOf(Looper.getMainLooper()).idle();
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line != null) {
                return line;
            }
        }
        fail("no line from the host");
        // fail throws, so this line is never reached; it only satisfies the return type.
        return null;
    }

    /**
     * After start_game: the guest's HostGame handshake (rank 1 = "you host"), then the guest's
     * first turn, played as SendCard or Pass. The host's own seats move meanwhile as the table's
     * turn loop moves them. Checks that the host seated the guest and applied its play.
     */
    public void playFirstTurn(Big2ViewActivity table) throws Exception {
        send("{\"command\":\"InitHost\",\"rank\":1,\"name\":\"guest\",\"chara\":\"chara_male1\"}");
        // The host answers the handshake with the guest's seat, which is expected to be 2.
        assertEquals(2, new JsonMessage(next()).getInt("seat_pos"));
        HostGame game = (HostGame) table.gameView.getSession();
        CardGame state = game.getState();

        long end = System.currentTimeMillis() + WAIT_MS;
        // Each playHand call plus a looper idle moves the host's seats on. The loop stops once
        // seat 2 is active and fails after WAIT_MS.
        while (state.findActivePlayer() != 2) {
            assertTrue("the guest's turn never came", System.currentTimeMillis() < end);
            game.playHand();
            shadowOf(Looper.getMainLooper()).idle();
        }
        int cards = state.getPlayers()[2].getTable().countCards();
        // The host's own state picks the guest's move: computeMove flags cards for seat 2, and
        // buildHand reads them. The flags are cleared before sending, so the play reaches the host
        // only through the message.
        state.computeMove();
        int played = state.getPlayers()[2].buildHand().size();
        String play = state.getPlayers()[2].buildHand().describe(".");
        state.getPlayers()[2].getTable().clearSelection();
        // An empty selection is sent as Pass, and anything else as SendCard with the cards joined
        // by dots, so a single 5D goes out as "5D.".
        send("{\"command\":\"" + (played == 0 ? "Pass" : "SendCard") + "\",\"data\":\"" + play + "\"}");

        end = System.currentTimeMillis() + WAIT_MS;
        while (state.findActivePlayer() == 2) {
            assertTrue("the guest's play did not reach the host", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The message is handled asynchronously, so the loop sleeps between idles until the
            // turn leaves seat 2.
            Thread.sleep(20);
        }
        // An accepted play removes exactly the cards sent; for example, 13 cards less a pair
        // leaves 11.
        assertEquals(cards - played, state.getPlayers()[2].getTable().countCards());
    }

    /** Lets the table's threads finish inside this test, so that none carries over to the next. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        // Waits while the table is paused or its render thread is still alive, bounded by WAIT_MS,
        // then idles once more for the work those threads left behind.
        while ((TableView.paused || (TableView.renderThread != null && TableView.renderThread.isAlive()))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
