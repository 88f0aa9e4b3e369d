/*
 * Checks the statistics screen's leaderboard HTML and its items grid. Data is written with
 * ScoreStore first, and SettingsScreenTest's helpers are reused to open the title screen and
 * follow it to statistics.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;
import com.zenvivan.android.games.zenvivan.ui.entity.GridItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The leaderboard tab of the statistics screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StatisticsScreenTest {

    @Test
    public void leaderboardListsASavedRecordWithItsRank() {
        NetBig2Activity title = SettingsScreenTest.title(null);
        ScoreRecord record = new ScoreRecord();
        record.score = 340;
        record.rounds = 10;
        record.wins = 4;
        record.rank = 2;
        ScoreStore.addScore(title, record);

        String page = SettingsScreenTest.leaderboard(title);
        assertTrue(page, page.contains("(10 Rounds)"));
        // The record must appear with its rounds as "(10 Rounds)" and with the rank and score
        // cells "#2" and "$340".
        assertTrue(page, page.contains(": #2</td><td align='right'>$340</td>"));
    }

    @Test
    public void itemsTabCountsTheItemsWon() {
        NetBig2Activity title = SettingsScreenTest.title(null);
        // Two additions for item 5, of 2 and then 1, must add up to 3.
        ScoreStore.addItem(title, 5, 2);
        ScoreStore.addItem(title, 5, 1);

        title.onMenuSelected(-4);
        StatisticsActivity statistics = (StatisticsActivity) SettingsScreenTest.follow(title);
        statistics.itemButton.performClick();
        assertEquals(View.VISIBLE, statistics.itemsGrid.getVisibility());
        // The grid always has 70 cells. Cell 4 shows the total " x 3", and cell 5, with nothing
        // won, shows a single space.
        assertEquals(70, statistics.itemsGrid.getAdapter().getCount());
        assertEquals(" x 3", ((GridItem) statistics.itemsGrid.getAdapter().getItem(4)).title);
        assertEquals(" ", ((GridItem) statistics.itemsGrid.getAdapter().getItem(5)).title);
    }
}
