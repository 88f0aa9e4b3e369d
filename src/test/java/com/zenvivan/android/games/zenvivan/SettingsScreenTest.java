/*
 * Tests the settings screen as the title screen opens it, together with the effects of its
 * changes. Each test starts a fresh title activity, follows the intent it started into settings or
 * statistics, taps preference rows through the settings list view, and picks items in the list
 * dialogs those rows open. Results are passed back by calling the title's onActivityResult with
 * the settings' result code and intent. Static GameConfig values, the stored lookups, or a
 * restarted settings screen are then checked. StatisticsScreenTest reuses the static helpers.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvivan.android.games.zenvivan.data.ScoreRecord;
import com.zenvivan.android.games.zenvivan.storage.ScoreStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen as the title screen opens it, and what its changes do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SettingsScreenTest {

    /** Starts the title screen; a stored language, when given, is what the player chose before. */
    static NetBig2Activity title(String storedLanguage) {
        // Every test here uses the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "settings-test");
        if (storedLanguage != null) {
            // The key must be spelled exactly as the app spells it. commit writes it
            // synchronously, before the title activity reads it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("list_langauge_preference", storedLanguage).commit();
        }
        return Robolectric.buildActivity(NetBig2Activity.class).setup().get();
    }

    /** Starts the activity the title screen asked for last. */
    static Activity follow(NetBig2Activity title) {
        // Resolves the started activity's class by name, so one helper can build settings,
        // statistics or any other screen.
        Intent next = shadowOf(title).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static PreferencesActivity openSettings(NetBig2Activity title) {
        title.onMenuSelected(-3);
        return (PreferencesActivity) follow(title);
    }

    /** Taps the row of the preference with this key in the settings list. */
    @SuppressWarnings("deprecation")
    static void tap(PreferencesActivity settings, String key) {
        // Looks the preference up by key and taps it by identity. A key that is not shown returns
        // null, and the tap then fails.
        tap(settings, settings.findPreference(key));
    }

    static void tap(PreferencesActivity settings, Object preference) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares by identity. The view clicked is the child at the item's position minus the
            // first visible position.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no row for " + preference);
    }

    /** Picks an item of the list dialog that the last tap opened. */
    static void choose(int item) {
        // Clicks an item of the latest list dialog by position, then idles so its handler runs.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    static String leaderboard(NetBig2Activity title) {
        title.onMenuSelected(-4);
        StatisticsActivity statistics = (StatisticsActivity) follow(title);
        // Returns the HTML most recently loaded into the statistics web view.
        return shadowOf(statistics.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void roundsChosenInSettingsAreWhatTheGameReads() {
        NetBig2Activity title = title(null);
        PreferencesActivity settings = openSettings(title);
        tap(settings, "list_game_rounds_preference");
        // Position 0 of the rounds list is labelled "5".
        choose(0); // "5"
        settings.finish();
        // The finished screen's result is handed to the title by hand, and only after that is
        // GameConfig checked.
        title.onActivityResult(0, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(5, GameConfig.roundLimit);
    }

    @Test
    public void clearingScoresEmptiesTheLeaderboard() {
        NetBig2Activity title = title(null);
        ScoreRecord record = new ScoreRecord();
        record.score = 300;
        record.rounds = 20;
        record.rank = 1;
        ScoreStore.addScore(title, record);

        PreferencesActivity settings = openSettings(title);
        tap(settings, (Object) settings.clearRecordPreference);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first check box belongs to the first row, the scores; the row itself is two levels
        // up.
        View box = choice.findViewById(R.id.check_box); // first row: scores
        ((View) box.getParent().getParent()).performClick();
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation must be a new dialog, not the choice dialog again.
        assertTrue(confirm != choice && confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(leaderboard(title).contains(GameStateConverter.translate("沒有紀錄")));
    }

    @Test
    public void switchingToEnglishRestartsSettingsInEnglish() {
        // The language value "2" is stored beforehand, and the settings title is expected in that
        // language.
        NetBig2Activity title = title("2");
        PreferencesActivity settings = openSettings(title);
        assertEquals("語言", settings.findPreference("list_langauge_preference").getTitle());
        tap(settings, "list_langauge_preference");
        choose(0); // English
        // Choosing English closes settings at once. Passing its result makes the title start
        // settings again, which follow then opens.
        assertTrue(settings.isFinishing());
        title.onActivityResult(0, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        PreferencesActivity again = (PreferencesActivity) follow(title);
        assertEquals("Language", again.findPreference("list_langauge_preference").getTitle());
    }

    @Test
    public void starYesUnlocksTheWallpaperChoice() {
        NetBig2Activity title = title(null);
        // The wallpaper preference is not shown until it is unlocked.
        assertNull(openSettings(title).findPreference("text_wallpaper_preference"));

        title.onMenuSelected(-8);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_VIEW, shadowOf(title).getNextStartedActivity().getAction());
        // Accepting the dialog must open a view intent and store "Y"; "N" is the default when
        // nothing is stored.
        assertEquals("Y", ScoreStore.getLookup(title, "is_wallpaper_unlocked", "N"));

        PreferencesActivity settings = openSettings(title);
        assertNotNull(settings.findPreference("text_wallpaper_preference"));
        tap(settings, "text_wallpaper_preference");
        // Position 1 of the wallpaper list must set GameConfig.wallpaper to "ext_bg1_s".
        choose(1);
        settings.finish();
        title.onActivityResult(0, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("ext_bg1_s", GameConfig.wallpaper);
    }

    @Test
    public void fromInsideAGameOnlyTheInGameItemsShow() {
        // The title screen is created only so that the device id and app state exist before
        // settings is opened directly.
        title(null);
        Intent inGame = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)
                .putExtra("is_playing", true);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, inGame).setup().get();
        // With is_playing set, the list has exactly four rows, and both the language and
        // clear-records preferences are absent.
        assertEquals(4, settings.getListView().getAdapter().getCount());
        assertNotNull(settings.findPreference("toggle_auto_pass_preference"));
        assertNull(settings.findPreference("list_langauge_preference"));
        assertNull(settings.clearRecordPreference);
    }
}
