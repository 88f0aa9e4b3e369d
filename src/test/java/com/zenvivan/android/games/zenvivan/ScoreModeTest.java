/*
 * Plays score mode (type 2) on the real game screen, letting the engine play every seat. It checks
 * that the player's money, rounds won and rounds played are saved through ScoreStore when the
 * screen is left and restored in the next game, and that clearing the records resets them. The
 * static helpers draw the table, wait for it to settle, and finish a round. A round is ready for
 * play or finished only when the table has a state, its roundOver flag matches, and the view is
 * not busy.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import app.cards.table.Player;

import com.zenvivan.android.games.zenvivan.game.Game;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Score mode (type 2): the totals carry over between games until the records are cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ScoreModeTest {
    /**
     * Created fresh before each test, with ANDROID_ID "score-test".
     */
    private NetBig2Activity title;

    @Before
    public void start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "score-test");
        title = Robolectric.buildActivity(NetBig2Activity.class).setup().get();
    }

    /** Picks score mode in the title's mode dialog and, when asked, "new game" (not continue). */
    private Big2ViewActivity openScoreMode() {
        title.onMenuSelected(-5);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The continue/new-game question appears only when a type-2 game was saved. Idling lets
        // that choice start the game screen before the started intent is read.
        if (ScoreStore.hasSavedGame(title, 2)) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent next = shadowOf(title).getNextStartedActivity();
        return Robolectric.buildActivity(Big2ViewActivity.class, next).setup().get();
    }

    /** Draws the table as the system would. */
    static void draw(TableView table) {
        // Draws once into an offscreen RGB_565 bitmap the table's size. createBitmap rejects a
        // zero width or height, so the table must already be laid out.
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.RGB_565)));
    }

    static void drawAndSettle(TableView table) throws InterruptedException {
        draw(table);
        settle(table, false);
    }

    /**
     * Waits until the table shows a round that is over, or one being played (a deal runs on a
     * thread of its own), and the opponents have moved, so that the player is to move.
     */
    static void settle(TableView table, boolean roundOver) throws InterruptedException {
        // Up to 600 polls of 50 ms each, roughly thirty seconds. A final idle and an assertion
        // follow, so a table that is still busy fails the test with a message.
        for (int i = 0; i < 600 && !shows(table, roundOver); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("the table is still busy", shows(table, roundOver));
    }

    private static boolean shows(TableView table, boolean roundOver) {
        return table.getGameState() != null && table.getGameState().roundOver == roundOver && !table.isBusy();
    }

    /** Lets the engine play every seat to the end of the round, then shows the result on the table. */
    static void finishRound(TableView table) throws InterruptedException {
        Game session = table.getSession();
        // At most 1000 hands, so an engine that never ends the round fails the assertion below
        // instead of looping forever.
        for (int i = 0; i < 1000 && !session.getState().needsDeal(); i++) {
            session.playHand();
        }
        assertTrue(session.getState().needsDeal());
        // The engine changed the state directly, so the view is reloaded before waiting for the
        // finished round.
        table.reloadGame();
        settle(table, true);
    }

    @Test
    public void totalsComeBackInANewGame() throws Exception {
        Big2ViewActivity play = openScoreMode();
        drawAndSettle(play.gameView);
        finishRound(play.gameView);
        Player me = play.gameView.getSession().getState().getPlayers()[0];
        // Totals are taken after exactly one finished round, before leaving the screen.
        int money = me.getPoints(), won = me.getRoundsWon(), played = me.getRoundsPlayed();
        assertEquals(1, played);

        // Back, "yes": the game is saved and the screen closes.
        play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(play.isFinishing());
        // The money is stored as a decimal string under "endless_money".
        assertEquals(String.valueOf(money), ScoreStore.getLookup(title, "endless_money", null));

        // The reopened game takes the new-game choice, and the totals must still carry over.
        Player again = openScoreMode().gameView.getSession().getState().getPlayers()[0];
        assertEquals(money, again.getPoints());
        assertEquals(won, again.getRoundsWon());
        assertEquals(played, again.getRoundsPlayed());
    }

    @Test
    public void clearingScoreModeRecordsWipesTheTotals() throws Exception {
        // Stores nonzero totals so that a reset is visible in the checks.
        ScoreStore.setLookup(title, "endless_money", "777");
        ScoreStore.setLookup(title, "endless_won", "3");
        ScoreStore.setLookup(title, "endless_played", "9");

        // Settings > clear game records > tick the score-mode record > OK > yes.
        title.onMenuSelected(-3);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(title).getNextStartedActivity()).setup().get();
        ListView list = settings.getListView();
        int row = 0;
        // Finds the clear-records row by identity rather than by position.
        while (list.getAdapter().getItem(row) != settings.clearRecordPreference) {
            row++;
        }
        list.performItemClick(null, row, row);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The container of the choice rows is three levels above the first check box. Child 1 is
        // the second row, the score-mode record.
        ViewGroup rows = (ViewGroup) choose.findViewById(R.id.check_box).getParent().getParent().getParent();
        rows.getChildAt(1).performClick();
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Player me = openScoreMode().gameView.getSession().getState().getPlayers()[0];
        // After clearing, a new game starts from Game.startingMoney with no rounds won or played.
        assertEquals(Game.startingMoney, me.getPoints());
        assertEquals(0, me.getRoundsWon());
        assertEquals(0, me.getRoundsPlayed());
    }
}
