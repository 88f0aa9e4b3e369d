/*
 * Drives a tournament end to end through the real screens: the title's mode dialog, the play
 * screen, the cup list and the message boxes the play screen starts for result. Each child screen
 * is built from the intent the play screen last started, then answered, and its result is handed
 * back with returnResult. The shown field therefore always holds the request being answered, and
 * the helpers must run in the order the game asks for them. A stage is finished by playing hands
 * up to the round limit and then forcing the seats' money, which fixes each seat's rank. The saved
 * type-4 game and the stored ticket item are checked alongside the static ticket count.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cards.game.CardGame;

import com.zenvivan.android.games.zenvivan.game.Game;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.tournament.Tournament;
import com.zenvivan.android.games.zenvivan.tournament.TournamentActivity;
import com.zenvivan.android.games.zenvivan.ui.ImageCache;
import com.zenvivan.android.games.zenvivan.ui.entity.GridItem;
import com.zenvivan.android.games.zenvivan.ui.subview.MessageBoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Tournament (type 4): cups cost tickets, stages advance or fail by their goal, the final pays a prize. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TournamentTest {
    private NetBig2Activity title;
    /**
     * Set by openCups and used by every later helper, so openCups or enterCup must run first.
     */
    private Big2ViewActivity play;

    @Before
    public void start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "tournament-test");
        title = Robolectric.buildActivity(NetBig2Activity.class).setup().get();
    }

    /** Title > modes > tournament: the play screen opens the cup list first. */
    private IntentForResult shown;

    /**
     * Item 2 of the mode dialog starts the play screen, which at once starts the cup list for
     * result with request code 4. The list is built from that request, and shown keeps the request
     * so the list's result can go back through returnResult.
     */
    private TournamentActivity openCups() {
        title.onMenuSelected(-5);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        play = Robolectric.buildActivity(Big2ViewActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
        shown = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(4, shown.requestCode);
        return Robolectric.buildActivity(TournamentActivity.class, shown.intent).setup().get();
    }

    /**
     * Each child of the tournament layout is one cup row; clicking it shows that cup's dialog.
     */
    private static void clickCup(TournamentActivity cups, int row) {
        ((LinearLayout) cups.findViewById(R.id.tournament_layout)).getChildAt(row).performClick();
    }

    /**
     * Idles the main looper after the click, so anything the button posts has run before the next
     * check.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Hands a finished child screen's result back to the play screen, as the system does. */
    private void returnResult(Activity child, IntentForResult request) {
        // The child must already have called finish. receiveResult then gives the play screen the
        // child's result code and data under the original request intent.
        assertTrue(child.isFinishing());
        shadowOf(play).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Enters cup 0 and starts its first stage on the table. */
    private void enterCup() throws InterruptedException {
        TournamentActivity cups = openCups();
        // The positive button in cup 0's dialog spends the tickets (6 to 4 in the first test) and
        // finishes the cup list, whose result starts the cup on the table.
        clickCup(cups, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        returnResult(cups, shown);
        ScoreModeTest.draw(play.gameView);
        // The first draw shows the stage's goal; "OK" starts the deal.
        answerAndDeal(messageBox(4), 5);
    }

    private MessageBoxActivity messageBox(int type) {
        shown = shadowOf(play).getNextStartedActivityForResult();
        // Every message box arrives with request code 5; its type extra tells which box it is (1,
        // 3 and 4 in these tests). Each call overwrites shown, so the box must be answered before
        // the next one is fetched.
        assertEquals(5, shown.requestCode);
        assertEquals(type, shown.intent.getIntExtra("type", -1));
        return Robolectric.buildActivity(MessageBoxActivity.class, shown.intent).setup().get();
    }

    private void answer(MessageBoxActivity box, int item) {
        box.onItemSelected(item);
        returnResult(box, shown);
    }

    /** Answers a box whose answer deals a new round, and waits for the deal. */
    private void answerAndDeal(MessageBoxActivity box, int item) throws InterruptedException {
        answer(box, item);
        ScoreModeTest.settle(play.gameView, false);
    }

    /** Plays every round of the stage, ends it with the given money per seat and presses "continue". */
    private MessageBoxActivity finishStage(int... money) throws InterruptedException {
        TableView table = play.gameView;
        Game session = table.getSession();
        while (true) {
            // Hands are played until the state needs a deal; the inner loop stops after 1000 hands
            // even if none is needed.
            for (int i = 0; i < 1000 && !session.getState().needsDeal(); i++) {
                session.playHand();
            }
            // The last round is left open so setScores can set the final money before the table
            // reloads; earlier rounds are ended explicitly.
            if (session.getState().getDealCount() == table.getRoundLimit()) {
                break;
            }
            session.endRound();
        }
        // The money per seat decides the ranks: for example, 600, 500, 450, 450 puts seat 0 first.
        session.setScores(money);
        table.reloadGame();
        ScoreModeTest.settle(table, true);
        assertTrue(table.isFinalRound());
        // On the final round, the continue button opens box 1, whose item 1 leads to box 3, the
        // stage result. That box is returned unanswered for the caller to check.
        table.handleSelection(table.getContinueButton(), table.getContinueButton());
        answer(messageBox(1), 1);
        return messageBox(3);
    }

    private Tournament savedTournament() {
        // The tournament is kept inside the saved type-4 game under the tournament_detail deck
        // key.
        return (Tournament) ((CardGame) ScoreStore.loadGame(title, 4)).namedDecks.get("tournament_detail");
    }

    private void assertStageStartsAgain(int stage) {
        // The saved stage index is checked only from stage 2 on. The deal count, the round, and
        // every seat's money in both the session and the view state must be back at their starting
        // values.
        if (stage > 1) {
            assertEquals(stage, savedTournament().currentIndex);
        }
        CardGame state = play.gameView.getSession().getState();
        assertEquals(1, state.getDealCount());
        assertEquals(1, play.gameView.getGameState().round);
        assertFalse(play.gameView.getGameState().roundOver);
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(Game.startingMoney, state.getPlayers()[seat].getPoints());
            assertEquals(Game.startingMoney, play.gameView.getGameState().seats[seat].money);
        }
    }

    @Test
    public void aCupCostsTwoTicketsAndTheMenuRestartsTheStageForTwoMore() throws Exception {
        // With 1 ticket, the cup's dialog shows the need for 2, and its positive button leaves the
        // cup list open.
        NetBig2Activity.ticketCount = 1;
        TournamentActivity cups = openCups();
        assertEquals("x 1", ((TextView) cups.findViewById(R.id.count)).getText().toString());
        clickCup(cups, 0);
        assertEquals(GameStateConverter.translateTournament("需要2張遊戲劵"),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(cups.isFinishing());

        NetBig2Activity.ticketCount = 6;
        // The stored item is brought to 6 by adding the difference from its current count, so both
        // counts start at 6.
        ScoreStore.addItem(title, 0, 6 - ScoreStore.getItemCount(title, 0));
        enterCup();
        assertEquals(4, NetBig2Activity.ticketCount);
        assertEquals(4, ScoreStore.getItemCount(title, 0).intValue());

        // Menu > game info names the cup and stage; menu > restart (2 tickets) starts the stage again.
        play.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(5));
        String info = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(info, info.startsWith(Tournament.getLevelName(0)));
        press(DialogInterface.BUTTON_POSITIVE);
        // A round is finished and uneven scores are set first, so the restart is seen to put every
        // seat's money back to the starting amount.
        ScoreModeTest.finishRound(play.gameView);
        play.gameView.getSession().endRound();
        play.gameView.getSession().setScores(new int[] {450, 520, 510, 520});
        RoboMenu menu = new RoboMenu(play);
        play.onCreateOptionsMenu(menu);
        play.onPrepareOptionsMenu(menu);
        // Restart must be visible once the menu is prepared; confirming it costs 2 more tickets,
        // taking both counts from 4 to 2.
        assertTrue(menu.findItem(4).isVisible());
        play.onOptionsItemSelected(menu.findItem(4));
        press(DialogInterface.BUTTON_POSITIVE);
        ScoreModeTest.settle(play.gameView, false);
        assertEquals(2, NetBig2Activity.ticketCount);
        assertEquals(2, ScoreStore.getItemCount(title, 0).intValue());
        assertStageStartsAgain(1);
    }

    @Test
    public void stagesAdvanceByTheirGoalAndTheFinalPaysAPrize() throws Exception {
        enterCup();
        // The count after entering, kept to measure what the retry costs.
        int tickets = NetBig2Activity.ticketCount;

        // Stage 1 of cup 0 asks for rank 3 or better: rank 1 advances.
        MessageBoxActivity result = finishStage(600, 500, 450, 450);
        // reset_game true means the player advances, and item 5 of the box deals stage 2.
        assertTrue(result.getIntent().getBooleanExtra("reset_game", false));
        answerAndDeal(result, 5);
        assertStageStartsAgain(2);

        // Rank 4 fails; the retry costs 1 ticket and starts the stage again.
        result = finishStage(400, 500, 550, 550);
        assertFalse(result.getIntent().getBooleanExtra("reset_game", false));
        // A failed stage's box carries view_type 2, and its item 3 retries the stage.
        assertEquals(2, result.getIntent().getIntExtra("view_type", -1));
        answerAndDeal(result, 3);
        assertEquals(tickets - 1, NetBig2Activity.ticketCount);
        assertStageStartsAgain(2);

        // 500, 500, 450, 550 passes stage 2, which moves the saved index to 3.
        answerAndDeal(finishStage(500, 500, 450, 550), 5);
        assertStageStartsAgain(3);

        // The final: rank 1 wins an item and a gold medal, and the tournament is over.
        result = finishStage(700, 500, 400, 400);
        // The prize id is read before answering; item 5 then ends the tournament, finishes the
        // play screen and deletes the saved game.
        int prize = result.getIntent().getIntExtra("item_obtained", -1);
        answer(result, 5);
        assertTrue(play.isFinishing());
        assertNull(ScoreStore.loadGame(title, 4));
        assertEquals(1, ScoreStore.getItemCount(title, 100001).intValue());

        // -4 opens the statistics screen. The items grid is zero-based, so the prize sits at index
        // prize - 1, and its icon must not be the image for id 99999.
        title.onMenuSelected(-4);
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class,
                shadowOf(title).getNextStartedActivity()).setup().get();
        stats.itemButton.performClick();
        GridItem cell = (GridItem) ((GridView) stats.findViewById(R.id.items_grid)).getAdapter().getItem(prize - 1);
        assertEquals(prize, cell.id);
        assertNotSame(ImageCache.getCardImage(stats, 99999), cell.icon);
    }
}
