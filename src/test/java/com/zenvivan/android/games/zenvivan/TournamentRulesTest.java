/*
 * Checks two tournament rules without playing a game. First, whether a stage result lets the
 * player advance, by building the stage's result box directly from serialized extras. Second, how
 * elapsed time refills tickets, both in the static count and in the stored item 0. Every test runs
 * against a title activity built with a fixed ANDROID_ID, and the static fields on NetBig2Activity
 * carry their values from one call to the next within a test.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.zenvivan.android.games.zenvivan.data.GameSnapshot;
import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.handler.TournamentHandler;
import com.zenvivan.android.games.zenvivan.sound.SoundPlayer;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.tournament.Tournament;
import com.zenvivan.android.games.zenvivan.tournament.TournamentActivity;
import com.zenvivan.android.games.zenvivan.ui.subview.MessageBoxActivity;
import com.zenvivan.android.games.zenvivan.util.Base64Codec;
import com.zenvivan.android.games.zenvivan.util.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules under the tournament: a stage's goal (money and rank) and the ticket refill. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TournamentRulesTest {
    /**
     * One hour in milliseconds, used to move the last refill time back.
     */
    private static final long HOUR = 1000L * 60 * 60;
    private NetBig2Activity title;

    @Before
    public void start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "rules-test");
        title = Robolectric.buildActivity(NetBig2Activity.class).setup().get();
    }

    /** Shows the stage result as TournamentHandler does and tells whether it lets the player advance. */
    private boolean advances(Tournament tournament, int rank, int money) {
        // The record's rank and score are the two values the stage goal is judged on.
        ScoreRecord record = new ScoreRecord();
        record.rank = rank;
        record.score = money;
        Intent intent = new Intent(title, MessageBoxActivity.class);
        // Each object goes through ImageLoader.serialize and then Base64; type 3 is the same box
        // TournamentTest gets back as the stage result.
        intent.putExtra("type", 3);
        intent.putExtra("game_info", Base64Codec.encode(ImageLoader.serialize(new GameSnapshot())));
        intent.putExtra("tournament_detail", Base64Codec.encode(ImageLoader.serialize(tournament)));
        intent.putExtra("score_item", Base64Codec.encode(ImageLoader.serialize(record)));
        // The play screen's table, which shows this box, has made the sound player.
        TableView.soundPlayer = new SoundPlayer(title, false);
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, intent).setup().get();
        // The outcome is read back from the box's own intent: reset_game true means advance, and a
        // missing extra counts as false.
        return box.getIntent().getBooleanExtra("reset_game", false);
    }

    @Test
    public void aStageIsPassedOnlyWithBothItsMoneyAndItsRank() {
        // A local type-4 play screen is built only so TournamentHandler can produce the cup; this
        // test uses cup 1, while TournamentTest plays cup 0.
        Intent host = new Intent(title, Big2ViewActivity.class).putExtra("is_local_game", true).putExtra("type", 4);
        Big2ViewActivity play = Robolectric.buildActivity(Big2ViewActivity.class, host).setup().get();
        Tournament cup = new TournamentHandler(play, 1).getTournament();
        cup.currentIndex = 3; // the third stage of cup 1: rank 3 or better and at least $500
        // With the goal of rank 3 or better and at least 500: (3, 500) meets both, (3, 499) is one
        // dollar short, (4, 900) has the money but not the rank, and (1, 650) clears both.
        assertTrue(advances(cup, 3, 500));
        assertFalse(advances(cup, 3, 499));
        assertFalse(advances(cup, 4, 900));
        assertTrue(advances(cup, 1, 650));
    }

    @Test
    public void ticketsRefillFiveAfterHalfADayAndTenAfterADayUpTo999() {
        // A new player starts with 20 tickets and no refill yet.
        assertEquals(20, NetBig2Activity.ticketCount);
        // addItem takes a delta, so -10 brings the stored count down to match the static 10 and
        // keeps the two counts in step.
        NetBig2Activity.ticketCount = 10;
        ScoreStore.addItem(title, 0, -10);

        // 13 hours back means one 12-hour step adds 5 (10 to 15), and one hour is left pending.
        long last = System.currentTimeMillis() - 13 * HOUR;
        NetBig2Activity.lastTicketUpdate = last;
        TournamentActivity.updateTickets(title);
        assertEquals(15, NetBig2Activity.ticketCount);
        assertEquals(15, ScoreStore.getItemCount(title, 0).intValue());
        // The clock moves on by 12 hours, not to now, so the hour left over counts toward the next refill.
        assertEquals(last + 12 * HOUR, NetBig2Activity.lastTicketUpdate);
        // Called again at once, only the leftover hour has passed, so nothing is added.
        TournamentActivity.updateTickets(title);
        assertEquals(15, NetBig2Activity.ticketCount);

        // 25 hours holds two 12-hour steps, so 10 tickets are added: 15 to 25.
        NetBig2Activity.lastTicketUpdate = System.currentTimeMillis() - 25 * HOUR;
        TournamentActivity.updateTickets(title);
        assertEquals(25, NetBig2Activity.ticketCount);

        // The stored count is first raised by 970 to 995, so the cap is checked on both counts;
        // two steps would give 1005, but the count stops at 999.
        ScoreStore.addItem(title, 0, 995 - 25);
        NetBig2Activity.ticketCount = 995;
        NetBig2Activity.lastTicketUpdate = System.currentTimeMillis() - 25 * HOUR;
        TournamentActivity.updateTickets(title);
        assertEquals(999, NetBig2Activity.ticketCount);
        assertEquals(999, ScoreStore.getItemCount(title, 0).intValue());
    }
}
