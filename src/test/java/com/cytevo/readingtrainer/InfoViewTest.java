/*
 * Checks the info screen's rows: web pages, outside links, the feedback mail with and without a
 * mail app, the privacy statistics switch and the imprint of each language. open clicks a row
 * found by its localized label and hands back the intent it started. page follows that intent into
 * the web page screen and reads its title and loaded address. The current user must be set before
 * InfoView starts.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBViewButton;
import com.cytevo.readingtrainer.meta.gui.SettingsButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoViewTest {

    /** Clicks the info row with the key's text; returns the intent it started, or null. */
    private static Intent open(InfoView info, String key) {
        // The label is a child of its row, so the row is the label's parent, and its position is
        // looked up in the list; the position is passed as the item id too.
        ListView list = Screens.ofType(Screens.root(info), ListView.class);
        View row = (View) Screens.withText(list, L10N.loc(key)).getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        // nextStarted is null when the click started nothing, which the no-mail check relies on.
        return Screens.nextStarted(info);
    }

    /** Opens the page the row leads to and checks its title and address. */
    private static void page(InfoView info, String key, String url, String png) throws Exception {
        Intent intent = open(info, key);
        WebStuffView page = Screens.start(WebStuffView.class, intent);
        assertNotNull(Screens.withText(Screens.root(page), L10N.loc(key)));
        // The Robolectric shadow of the WebView holds the last URL it was asked to load.
        assertEquals(url, shadowOf(Screens.ofType(Screens.root(page), WebView.class)).getLastLoadedUrl());
        if (png != null)
            Screens.savePng(page, new File("target/screens/" + png + ".png"));
    }

    @Test
    public void rowsOpenPagesBrowserMailPrivacyAndTheImprintOfTheLanguage() throws Exception {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
        UserStore.getCurrentUser().setCurrentLanguage("en");
        InfoView info = Screens.start(InfoView.class, null);
        Screens.savePng(info, new File("target/screens/InfoView.png"));
        page(info, "Info_news", L10N.loc("Info_news_link"), "WebStuffView");
        page(info, "Info_faq", L10N.loc("Info_faq_link"), null);
        page(info, "Info_recommendations", L10N.loc("Info_recommendations_link"), null);
        // Keys come in pairs, a label key followed by the key of its link, hence the step of 2.
        String[] about = { "Info_hekuabout", "Info_hekulink", "Info_backwinkelabout", "Info_backwinkellink" };
        for (int i = 0; i < about.length; i += 2) {
            Intent browser = open(info, about[i]);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(Uri.parse(L10N.loc(about[i + 1])), browser.getData());
        }

        Intent mail = open(info, "Info_feedback");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data string is decoded first, so the expected subject can be written without
        // escapes.
        assertEquals("mailto:" + L10N.loc("Info_mail") + "?subject=" + L10N.loc("SLMB_appname") + " " + L10N.loc("Info_feedback")
                + " Android (Version " + Constants.VERSION + ")", Uri.decode(mail.getDataString()));
        // With checking on, Robolectric throws ActivityNotFoundException for an intent that no
        // activity resolves, so the feedback row has no mail app to start. It then starts nothing
        // and shows the no-mail toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(open(info, "Info_feedback"));
        assertEquals(L10N.loc("Info_catch_no_mail"), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // privacy: the statistics switch, and switching it on sends them at once (the server can't be reached)
        PrivacyView privacy = Screens.start(PrivacyView.class, open(info, "Info_datenschutz_header"));
        assertNotNull(Screens.withText(Screens.root(privacy), L10N.loc("Privacy_text")));
        SettingsButton stats = Screens.ofType(Screens.root(privacy), SettingsButton.class);
        // The child with id 23 is the indicator these asserts read as on while it is shown.
        View on = stats.findViewById(23);
        assertTrue(on.isShown());
        // The first click turns statistics off, stored as the string "false".
        Screens.ofType(stats, SLMBViewButton.class).getButton().performClick();
        assertEquals("false", AppSettingsStore.getFlag(Constants.FLAG_STATS_SEND_ENABLED));
        assertFalse(on.isShown());
        ShadowLooper.idleMainLooper();
        Screens.savePng(privacy, new File("target/screens/PrivacyView.png"));
        // The count is taken before switching on, so the loop below waits for a toast that is new.
        int toasts = ShadowToast.shownToastCount();
        Screens.ofType(stats, SLMBViewButton.class).getButton().performClick();
        assertEquals("true", AppSettingsStore.getFlag(Constants.FLAG_STATS_SEND_ENABLED));
        assertTrue(on.isShown());
        // Polls for up to 200 × 50 ms = 10 s, idling the main looper each time so a result posted
        // from another thread can show its toast.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(L10N.loc("sendstats_error"), ShadowToast.getTextOfLatestToast());

        // the imprint in every language
        for (String lang : L10N.getAllLanguages()) {
            L10N.setCurrentLanguageCode(lang);
            // Each language gets a fresh InfoView after its code is set; the imprint is the
            // bundled file for that language, and only English is saved as a PNG.
            page(Screens.start(InfoView.class, null), "Info_impressum", "file:///android_asset/info/" + lang + ".htm", lang.equals("en") ? "Imprint" : null);
            // Opening the asset throws IOException if the language has no imprint file, so this
            // fails the test then.
            RuntimeEnvironment.getApplication().getAssets().open("info/" + lang + ".htm").close();
        }
    }
}
