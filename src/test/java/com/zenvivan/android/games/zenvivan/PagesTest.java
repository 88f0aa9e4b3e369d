/*
 * Checks the pages the title screen opens. The rules, about and manual pages load their HTML into
 * a WebView in the chosen language. The like dialog's Yes opens a web page, and the about page's
 * links become intents. Activities are reached through SettingsScreenTest helpers or built
 * directly from an intent.
 */
package com.zenvivan.android.games.zenvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rules, manual and about pages, and the like tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PagesTest {

    private static String page(WebView view) {
        // Returns the HTML the page last loaded with loadDataWithBaseURL, as Robolectric's WebView
        // shadow records it.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pagesLoadInTheChosenLanguage() {
        NetBig2Activity title = SettingsScreenTest.title("5"); // French

        title.onMenuSelected(-2);
        InstructionActivity rules = (InstructionActivity) SettingsScreenTest.follow(title);
        // Each page is checked for its French heading, so a page shown in another language fails
        // the test.
        assertTrue(page(rules.webView).contains("<h2>Règles</h2>"));

        shadowOf(title).clickMenuItem(3);
        AboutActivity about = (AboutActivity) SettingsScreenTest.follow(title);
        assertTrue(page((WebView) about.findViewById(R.id.web_view)).contains("<h2>À propos</h2>"));

        // The manual is opened directly, with the doc extra naming which document to show.
        Intent lan = new Intent(title, ManualActivity.class).putExtra("doc", "manual_lan_tcp");
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, lan).setup().get();
        assertTrue(page((WebView) manual.findViewById(R.id.web_view)).contains("<h2>Partie en réseau local</h2>"));
    }

    @Test
    public void likeYesOpensThePageInTheBrowser() {
        NetBig2Activity title = SettingsScreenTest.title(null);
        title.onMenuSelected(-7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent browser = shadowOf(title).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // startsWith accepts both http and https.
        assertTrue(browser.getData().getScheme().startsWith("http"));
    }

    @Test
    public void aboutLinksOpenMailAndBluetoothSettings() {
        NetBig2Activity title = SettingsScreenTest.title(null);
        shadowOf(title).clickMenuItem(3);
        AboutActivity about = (AboutActivity) SettingsScreenTest.follow(title);
        WebView web = (WebView) about.findViewById(R.id.web_view);

        // Returning true means the app handles the link instead of the WebView. The address,
        // written with a leading space after the scheme, arrives trimmed as the first EXTRA_EMAIL
        // entry.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto: team@example.com"));
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("team@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The custom linkto:bluetooth scheme opens the system Bluetooth settings.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "linkto:bluetooth"));
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(about).getNextStartedActivity().getAction());
    }
}
