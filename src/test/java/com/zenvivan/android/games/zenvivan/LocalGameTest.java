/*
 * Drives the local game end to end. Each test starts on the title screen and may first plant a
 * saved deal through ScoreStore. It then opens the table activity through the mode dialog and
 * plays by sending touches to TableView, reading its game state and private fields. Several pieces
 * of static state are shared across tests: TableView.paused, TableView.mappingKeys and GameConfig
 * settings. Tests reset what they change, and settle() waits for the table's threads to come to
 * rest before the next test runs.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zenvivan.android.games.zenvivan.data.GameSnapshot;
import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.ui.RoundedTile;
import com.zenvivan.android.games.zenvivan.ui.subview.MessageBoxActivity;

import app.cards.game.CardGame;
import app.cards.model.CardDeck;

import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The local game against the computer, started from the title screen's mode list and played on
 * the table through its touch handlers. The table's own threads (deal animation, computer turns)
 * run for real; the tests run the main looper while they wait, each wait with a time limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LocalGameTest {

    /** A hand with two threes, three fives and a straight 5-9; the 3 of diamonds opens. */
    private static final String[] HAND = {"3D", "3C", "5D", "5C", "5H", "6S", "7D", "8C", "9H", "JD", "QC", "KH", "2S"};

    /**
     * The title screen activity, built fresh for each test; it also serves as the Context for
     * preferences and for the saved game.
     */
    private NetBig2Activity title;
    /**
     * The table activity and its view from the last startLocalGame call; settle() only waits when
     * a view was opened.
     */
    private Big2ViewActivity play;
    private TableView view;
    /**
     * Flips between 0 and 1, so that consecutive taps land one pixel apart horizontally.
     */
    private int jitter;

    @Before
    public void start() {
        // The emulated device has no ANDROID_ID until one is set here.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "local-game-test");
        title = Robolectric.buildActivity(NetBig2Activity.class).setup().get();
    }

    /**
     * The table's threads outlive the test: let them hand the turn back to seat 0 (or end the
     * round) and stay there, so that they post nothing into the next test.
     */
    @After
    public void settle() {
        // autoPass is static, so a test that turns it on would otherwise leave seat 0 passing by
        // itself in later tests.
        GameConfig.autoPass = false;
        if (view != null) {
            awaitIdle();
            // A condition that never holds turns waitFor into a 700 ms run of the main looper. The
            // second awaitIdle then checks that the table is still at rest afterwards.
            waitFor(new BooleanSupplier() {
                public boolean getAsBoolean() { return false; }
            }, 700);
            awaitIdle();
        }
    }

    @Test
    public void playsAMatchSavesItAndContinuesIt() throws Exception {
        // A saved first round with four cards a seat: the player opens, two rounds to the match.
        saveDeal(2, new String[] {"3D", "3C", "9S", "KH"}, 4, 4, 4);
        // With a save in slot 0 the mode dialog asks whether to continue, and true answers Yes.
        startLocalGame(true);

        awaitPlayersTurn();
        tapCard("3D");
        tapCard("9S");
        // The 3 of diamonds with the 9 of spades is no legal play, so the play button stays
        // disabled and the tap on it below changes nothing: seat 0 still holds 4 cards.
        assertFalse("two cards that are no pair cannot be played", tile("dealButton").isEnabled());
        tap(tile("dealButton").getBounds());
        assertEquals(4, view.game.seats[0].cards.size());
        // A second tap on a selected card deselects it, leaving the 3 of diamonds alone to play.
        tapCard("9S");
        tap(tile("dealButton").getBounds());
        assertEquals(Arrays.asList("3D"), view.game.seats[0].played);
        assertEquals(3, view.game.seats[0].cards.size());

        awaitPlayersTurn();
        assertEquals("a computer player answered the 3 of diamonds", 1, view.game.lastPlay.size());
        tapCard("3C");
        assertFalse("the 3 of clubs does not beat the table", tile("dealButton").isEnabled());
        // Deselects the 3 of clubs again; passing then clears seat 0's active flag and sets its
        // passed flag.
        tapCard("3C");
        tap(view.passButton.getBounds());
        assertFalse(view.game.seats[0].active);
        assertTrue(view.game.seats[0].passed);

        playToRoundEnd();
        // Each seat started with 500, so its money must be 500 plus the round's winnings, and the
        // four winnings must cancel out.
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            assertEquals(500 + view.game.seats[i].winnings, view.game.seats[i].money);
            sum += view.game.seats[i].winnings;
        }
        assertEquals("what the losers pay, the winner gets", 0, sum);

        // Continue: the result handler deals the next round, with its animation; a tap skips it.
        tap(view.getContinueButton().getBounds());
        assertTrue("the deal animation shows card backs", waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() { return TableView.paused && view.game.seats[1].cards.contains("back"); }
        }, 10000));
        // The number of cards seat 0 holds when the backs first show, read before the skipping
        // tap; fewer than 13 proves the tap came during the animation.
        int dealtBacks = view.game.seats[0].cards.size();
        // Any tap on the table during the deal skips it; afterwards the table holds real cards and
        // is no longer paused.
        tap(new Rect(400, 200, 402, 202));
        assertTrue(waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() { return !TableView.paused && !view.game.seats[0].cards.contains("back"); }
        }, 10000));
        assertTrue("the tap cut the animation short", dealtBacks < 13);
        assertEquals(2, view.game.round);
        assertEquals(13, view.game.seats[0].cards.size());

        // Back saves the match; Start, local game, Yes brings the same table back.
        awaitPlayersTurn();
        // A serialized copy, so the snapshot does not change as the live game goes on.
        GameSnapshot before = copy(view.game);
        // mappingKeys is a static array, cloned so that resetMapping below cannot change the
        // expected value.
        String[] opponents = TableView.mappingKeys.clone();
        // Back asks whether to save; Yes saves the match and finishes the activity.
        assertTrue(play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.isFinishing());
        // Clearing the static mapping means the comparison after reloading proves the mapping came
        // from the save, not from leftover state.
        TableView.resetMapping();

        startLocalGame(true);
        awaitPlayersTurn();
        assertEquals(before.round, view.game.round);
        assertArrayEquals(opponents, TableView.mappingKeys);
        for (int i = 0; i < 4; i++) {
            assertEquals(before.seats[i].cards, view.game.seats[i].cards);
            assertEquals(before.seats[i].money, view.game.seats[i].money);
            assertEquals(before.seats[i].wins, view.game.seats[i].wins);
            assertEquals(before.seats[i].active, view.game.seats[i].active);
        }

        // The last round: its result page, then the leaderboard with the player's score.
        playToRoundEnd();
        // Seat 0's final money, which the leaderboard must record as its score.
        int money = view.game.seats[0].money;
        tap(view.getContinueButton().getBounds());
        // The result page is a separate activity started for a result. The test builds it, closes
        // it and hands its result back to play, which then starts the leaderboard the same way.
        Intent result = shadowOf(play).getNextStartedActivityForResult().intent;
        assertEquals(MessageBoxActivity.class.getName(), result.getComponent().getClassName());
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, result).setup().get();
        tapClose(box);
        shadowOf(play).receiveResult(result, Activity.RESULT_OK, shadowOf(box).getResultIntent());
        Intent board = shadowOf(play).getNextStartedActivityForResult().intent;
        // The leaderboard's type extra matches the key getTopScores is read with below.
        assertEquals(2, board.getIntExtra("type", -1));
        Vector top = ScoreStore.getTopScores(play, 2);
        assertEquals(1, top.size());
        assertEquals(money, ((ScoreRecord) top.elementAt(0)).score);
        assertEquals(board.getStringExtra("guid"), ((ScoreRecord) top.elementAt(0)).playerName);
        // Finishing the match removes the save in slot 0.
        assertFalse("the finished match is no longer offered", ScoreStore.hasSavedGame(play, 0));
        MessageBoxActivity boardBox = Robolectric.buildActivity(MessageBoxActivity.class, board).setup().get();
        tapClose(boardBox);
        shadowOf(play).receiveResult(board, Activity.RESULT_OK, shadowOf(boardBox).getResultIntent());
        assertTrue(play.isFinishing());
    }

    @Test
    public void gameSavedAtARoundsEndContinuesWithItsOpponentsAndRoundLimit() throws Exception {
        // A new match of two rounds, its first round played to the end.
        GameConfig.roundLimit = 2;
        // If a save is offered, false picks the neutral button, which starts a new match.
        startLocalGame(false);
        awaitIdle();
        playToRoundEnd();
        String[] opponents = TableView.mappingKeys.clone();
        // Next saves the game and deals the next round; then the app ends without Back, and the
        // rounds setting changes.
        tap(view.getContinueButton().getBounds());
        awaitPlayersTurn();
        // resetMapping and the new roundLimit stand for a fresh app start with a changed setting.
        // The saved match must keep its own opponents and its limit of 2.
        TableView.resetMapping();
        GameConfig.roundLimit = 20;

        startLocalGame(true);
        // The saved round's result shows again; Next deals the next round.
        awaitIdle();
        // The restored game is still at the end of round 1, showing its result.
        assertTrue(view.game.roundOver);
        tap(view.getContinueButton().getBounds());
        awaitPlayersTurn();
        assertEquals(2, view.game.round);
        assertEquals(13, view.game.seats[0].cards.size());
        assertArrayEquals(opponents, TableView.mappingKeys);
        assertEquals(2, view.getRoundLimit());
    }

    @Test
    public void aFailedAdIsAskedForAgainLater() throws Exception {
        startLocalGame(false);
        // Stops the running ad thread and waits for it to end, so isAlive below can only be true
        // for a thread that onFailedToReceiveAd started.
        view.adThread.interrupt();
        view.adThread.join();
        view.onFailedToReceiveAd();
        assertTrue("a retry is scheduled", view.adThread.isAlive());
        // Stops the retry thread so it does not outlive the test.
        view.adThread.interrupt();
    }

    @Test
    public void openingPlayMustHoldTheThreeOfDiamonds() throws Exception {
        saveDeal(20, HAND, 13, 13, 13);
        startLocalGame(true);
        awaitPlayersTurn();
        // game.passed holds at the opening; it is the state in which playToRoundEnd leads with the
        // 3 of diamonds.
        assertTrue(view.game.passed);
        assertFalse("the opener cannot pass", view.passButton.isEnabled());
        tapCard("6S");
        assertFalse(tile("dealButton").isEnabled());
        // The session enforces the same rule itself, not only through the button state.
        assertFalse("the engine refuses it too", view.getSession().playCards(0, "6S."));
        tapCard("6S");
        tapCard("3D");
        tapCard("3C");
        assertTrue(tile("dealButton").isEnabled());
        tap(tile("dealButton").getBounds());
        assertEquals(Arrays.asList("3D", "3C"), view.game.seats[0].played);
    }

    @Test
    public void hintButtonsCyclePairsTriplesAndStraights() throws Exception {
        saveDeal(20, HAND, 13, 13, 13);
        startLocalGame(true);
        awaitPlayersTurn();
        // HAND holds at most four cards of any one suit, so the flush hint is hidden.
        assertFalse("no flush in this hand", tile("flushButton").isVisible());
        RoundedTile pair = tile("pairButton");
        // Each press selects the next pair in hand order: the threes, then the three pairs of
        // fives. One more press selects nothing, and the next press starts over.
        assertEquals(Arrays.asList("3D", "3C"), pressHint(pair));
        assertEquals(Arrays.asList("5D", "5C"), pressHint(pair));
        assertEquals(Arrays.asList("5D", "5H"), pressHint(pair));
        assertEquals(Arrays.asList("5C", "5H"), pressHint(pair));
        assertEquals(Arrays.asList(), pressHint(pair));
        assertEquals(Arrays.asList("3D", "3C"), pressHint(pair));
        assertEquals(Arrays.asList("5D", "5C", "5H"), pressHint(tile("tripleButton")));
        // The straight 5-9 can use any of the three fives, so only its other four cards are
        // checked.
        Vector straight = pressHint(tile("straightButton"));
        assertEquals(5, straight.size());
        assertTrue(straight.containsAll(Arrays.asList("6S", "7D", "8C", "9H")));
    }

    @Test
    public void roundEndChargesTheLosersForTheirCards() throws Exception {
        // The player goes out at once; the others keep 13, 10 and 5 cards.
        saveDeal(20, new String[] {"3D"}, 13, 10, 5);
        startLocalGame(true);
        awaitPlayersTurn();
        tapCard("3D");
        tap(tile("dealButton").getBounds());
        assertTrue(view.game.roundOver);
        // 13 cards count triple, 10 to 12 double, fewer once, against each other seat.
        int[] change = {39 + 20 + 5, -39 - 3 - 8, -20 + 3 - 5, -5 + 8 + 5};
        for (int i = 0; i < 4; i++) {
            assertEquals(change[i], view.game.seats[i].winnings);
            assertEquals(500 + change[i], view.game.seats[i].money);
            assertEquals("rounds played", 1, view.game.seats[i].games);
        }
        assertEquals("rounds won", 1, view.game.seats[0].wins);
        assertEquals(0, view.game.seats[1].wins);
    }

    @Test
    public void autoPassStepsPastAPairThePlayerCannotBeat() throws Exception {
        // Auto pass is stored as a shared preference and applyPreferences reads it into the
        // running settings; settle() resets GameConfig.autoPass afterwards.
        PreferenceManager.getDefaultSharedPreferences(title).edit().putBoolean("toggle_auto_pass_preference", true).commit();
        NetBig2Activity.applyPreferences(title);
        // One pair only: once a computer player answers it with a higher pair, nothing beats that.
        saveDeal(20, new String[] {"3D", "3C", "4D", "6H", "8S", "XC"}, 13, 13, 13);
        startLocalGame(true);
        awaitPlayersTurn();
        tapCard("3D");
        tapCard("3C");
        tap(tile("dealButton").getBounds());
        assertTrue("seat 0 passes without a touch", waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() { return view.game.seats[0].passed && !view.game.seats[0].active; }
        }, 20000));
        // The four unpaired cards stay in hand.
        assertEquals(4, view.game.seats[0].cards.size());
    }

    // ---- the title screen and the table

    /**
     * Saves a first deal as the app saves a match, so that the title screen offers it: seat 0
     * holds the named cards (and with them the 3 of diamonds, so it opens), the other seats hold
     * the given numbers of the remaining cards.
     */
    private void saveDeal(int rounds, String[] seat0, int... others) {
        // The hands are overwritten below, so the loop only keeps a game whose seat 0 was dealt
        // CardGame.deck[9]; after 1000 tries it keeps the last game regardless.
        CardGame game = new CardGame();
        for (int i = 0; i < 1000 && !game.getPlayers()[0].hasCard(CardGame.deck[9]); i++) {
            game = new CardGame();
        }
        Vector rest = new Vector();
        // Cards are numbered 1 to 52 in both CardDeck.names and CardGame.deck, which share the
        // index. Every card not named for seat 0 goes to the pool, in deck order.
        for (int v = 1; v <= 52; v++) {
            if (!Arrays.asList(seat0).contains(CardDeck.names[v])) {
                rest.add(CardGame.deck[v]);
            }
        }
        for (int pos = 0; pos < 13; pos++) {
            // Positions past the named cards are set to null, so seat 0 holds exactly the given
            // cards.
            game.getPlayers()[0].setCard(pos, pos < seat0.length ? CardGame.deck[Arrays.asList(CardDeck.names).indexOf(seat0[pos])] : null);
        }
        for (int seat = 1; seat < 4; seat++) {
            for (int pos = 0; pos < 13; pos++) {
                // The other seats take the pool's first cards in turn; for example, counts of 4, 4
                // and 4 hand out the first 12 of the remaining cards, four per seat.
                game.getPlayers()[seat].setCard(pos, pos < others[seat - 1] ? (app.cards.model.Card) rest.remove(0) : null);
            }
        }
        // Every seat starts with 500 points, the base the tests' money checks build on.
        for (int seat = 0; seat < 4; seat++) {
            game.getPlayers()[seat].sortCards();
            game.getPlayers()[seat].setPoints(500);
        }
        // The save also carries the current opponent mapping and the match length in rounds, both
        // read back when the match continues.
        game.namedDecks.put("mAndroid_mapping", TableView.mappingKeys);
        game.namedDecks.put("rounds", rounds);
        // Slot 0 is the one startLocalGame checks with hasSavedGame.
        assertTrue(ScoreStore.saveGame(title, 0, game));
    }

    /** Start, the first mode (local game), and Yes or No when a saved match is offered. */
    private void startLocalGame(boolean continueSaved) {
        // Opens the mode list; item 0 of that dialog is the local game.
        title.onMenuSelected(-5);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The continue dialog appears only when a save exists; without one the mode choice goes
        // straight on.
        if (ScoreStore.hasSavedGame(title, 0)) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(
                    continueSaved ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
            // Runs the work the button click posted, so that the table activity has been started
            // before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(title).getNextStartedActivity();
        assertEquals(Big2ViewActivity.class.getName(), next.getComponent().getClassName());
        // The table activity is built from the intent the title screen started, since Robolectric
        // does not launch it by itself.
        play = Robolectric.buildActivity(Big2ViewActivity.class, next).setup().get();
        view = play.gameView;
        // The system draws the view when it is shown; the first frame starts the game.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Nothing runs while seat 0 is to move or the round is over. */
    private void awaitIdle() {
        assertTrue("the table settles", waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // view.game is null until the first frame starts the game; isBusy and
                // refreshPending cover table work still running or queued.
                return view.game != null && !view.isBusy() && !view.refreshPending
                        && (view.game.roundOver || view.game.seats[0].active);
            }
        }, 60000));
    }

    private void awaitPlayersTurn() {
        assertTrue("the computer players hand the turn to seat 0", waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                // Unlike awaitIdle, a finished round does not count, and the play button must be
                // visible.
                return view.game != null && !view.isBusy() && !view.refreshPending && !view.game.roundOver
                        && view.game.seats[0].active && tile("dealButton").isVisible();
            }
        }, 60000));
    }

    /** The player passes when the table allows it and otherwise leads the 3 of diamonds or the first card. */
    private void playToRoundEnd() {
        // An overall limit of 120 s for the whole round, while each single wait below may take up
        // to 60 s.
        long end = System.currentTimeMillis() + 120000;
        while (!(view.game.roundOver && !view.isBusy() && !view.refreshPending)) {
            assertTrue("the round ends in time", System.currentTimeMillis() < end);
            // Waits for either the round's end or seat 0's turn; a timed-out wait just goes round
            // the loop again until the overall limit fails the test.
            if (waitFor(new BooleanSupplier() {
                public boolean getAsBoolean() {
                    return view.game.roundOver || (!view.isBusy() && !view.refreshPending && view.game.seats[0].active
                            && tile("dealButton").isVisible());
                }
            }, 60000) && !view.game.roundOver) {
                if (view.passButton.isEnabled()) {
                    tap(view.passButton.getBounds());
                } else {
                    // When passing is refused, seat 0 leads: with the 3 of diamonds when
                    // game.passed holds, as at the opening, and otherwise with its first card.
                    tapCard(view.game.passed ? "3D" : (String) view.game.seats[0].cards.elementAt(0));
                    tap(tile("dealButton").getBounds());
                }
            }
            // A 50 ms pause with the looper running, so the loop does not tap again before the
            // table has reacted.
            waitFor(new BooleanSupplier() {
                public boolean getAsBoolean() { return false; }
            }, 50);
        }
    }

    private Vector pressHint(RoundedTile hint) {
        tap(hint.getBounds());
        // selected is TableView's private per-card flag array, indexed like seat 0's hand.
        boolean[] selected = (boolean[]) field("selected");
        Vector chosen = new Vector();
        for (int i = 0; i < view.game.seats[0].cards.size(); i++) {
            if (selected[i]) {
                chosen.add(view.game.seats[0].cards.elementAt(i));
            }
        }
        return chosen;
    }

    private void tapCard(String card) {
        int index = view.game.seats[0].cards.indexOf(card);
        // The message records the hand, turn and round, so a failed lookup shows the table's
        // state.
        assertTrue(card + " in hand " + view.game.seats[0].cards + " turn " + view.game.turn + " round " + view.game.round + " over " + view.game.roundOver, index >= 0);
        // cardRects is indexed like the hand.
        Rect r = ((Rect[]) field("cardRects"))[index];
        // Cards overlap to the right: the left edge is this card's own.
        tap(new Rect(r.left + 2, r.centerY(), r.left + 3, r.centerY() + 1));
    }

    /** A finger down and up in the middle of r; successive taps land a pixel apart, as fingers do. */
    private void tap(Rect r) {
        // The x coordinate of two taps in a row differs by one pixel.
        jitter = 1 - jitter;
        float x = r.centerX() + jitter;
        float y = r.centerY();
        // Both events go straight to the view's onTouchEvent; idling afterwards runs whatever the
        // touch posted.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the page's Close button, where the window draws it. */
    private static void tapClose(MessageBoxActivity box) {
        // The window is drawn before the button's position is read.
        View screen = box.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        View close = box.findViewById(R.id.button_block);
        int[] at = new int[2];
        // Gives the button's top left corner in window coordinates, which match those of the decor
        // view the touch is sent through.
        close.getLocationInWindow(at);
        float x = at[0] + close.getWidth() / 2f;
        float y = at[1] + close.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A missed tap leaves the box open; the message gives the touch point and the window size.
        assertTrue("Close at " + x + "," + y + " in the " + screen.getWidth() + "x" + screen.getHeight() + " window", box.isFinishing());
    }

    private RoundedTile tile(String name) {
        return (RoundedTile) field(name);
    }

    private Object field(String name) {
        try {
            // Finds fields declared in TableView itself, private ones included; a missing name
            // fails the test as an AssertionError.
            java.lang.reflect.Field f = TableView.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while the table's threads work, until done or out of time. */
    private static boolean waitFor(BooleanSupplier done, long millis) {
        // The condition is checked after each looper run and before the time check, so it gets at
        // least one check even at a zero limit; an interrupt ends the wait as a failure.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    private static GameSnapshot copy(GameSnapshot game) throws Exception {
        // A round trip through serialize and deserialize gives a deep copy that later play cannot
        // change.
        return (GameSnapshot) com.zenvivan.android.games.zenvivan.util.ImageLoader.deserialize(
                com.zenvivan.android.games.zenvivan.util.ImageLoader.serialize(game));
    }
}
