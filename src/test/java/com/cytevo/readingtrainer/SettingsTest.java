/*
 * Chooses every language in Settings and checks that the app, the PowerReader texts and the user
 * take it. Each choice is checked by reopening Settings, reading its title from the language's
 * file and matching the instructions text with the story metadata. Then the touch-feedback switch
 * is turned off and on, and its state is checked on the user and on a newly opened Settings
 * screen.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;
import com.cytevo.readingtrainer.meta.gui.SLMBViewButton;
import com.cytevo.readingtrainer.meta.gui.SettingsButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** The value of the asset's line "key" = "value". */
    private static String assetValue(String path, String key) throws Exception {
        String text = new String(RuntimeEnvironment.getApplication().getAssets().open(path).readAllBytes(), StandardCharsets.UTF_8);
        // (?m) makes ^ match each line; spaces around = are allowed, and no closing ; is needed.
        Matcher m = Pattern.compile("(?m)^\"" + key + "\"\\s*=\\s*\"(.*)\"").matcher(text);
        assertTrue(path + " " + key, m.find());
        return m.group(1);
    }

    @Test
    public void eachLanguageIsTakenByAppReaderTextsAndUserAndTouchFeedbackToggles() throws Exception {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
        UserStore.getCurrentUser().setCurrentLanguage("en");
        String[] codes = L10N.getAllLanguages();
        // pos runs 1, 2, …, n − 1, then 0; with three languages the order is 1, 2, 0, so the loop
        // ends on the first language.
        for (int i = 1; i <= codes.length; i++) {
            int pos = i % codes.length;
            String lang = codes[pos];
            Settings settings = Screens.start(Settings.class, null);
            ListView list = Screens.ofType(Screens.root(settings), ListView.class);
            // Selecting the position scrolls the list so that the row exists before it is searched
            // for by its language name.
            list.setSelection(pos);
            ShadowLooper.idleMainLooper();
            View row = Screens.withText(list, L10N.getNamesForLanguages()[pos]);
            list.performItemClick((View) row.getParent(), pos, pos);
            // Polls for up to 200 × 50 ms = 10 s until Settings finishes after the click.
            for (int t = 0; t < 200 && !settings.isFinishing(); t++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(settings.isFinishing());
            assertEquals(lang, L10N.getCurrentLanguageCode());
            assertEquals(lang, UserStore.getCurrentUser().getCurrentLanguage());
            String title = assetValue("languages/" + lang + "_lproj/localizable_strings.txt", "OverlayView_btn_settings");
            settings = Screens.start(Settings.class, null);
            assertNotNull(lang, Screens.withText(Screens.root(settings), title));
            String dir = "texts/stories/" + lang + "/0/";
            // The first .meta file in the language's folder 0 names the instructions text the
            // provider must now give.
            String meta = Arrays.stream(RuntimeEnvironment.getApplication().getAssets().list(dir)).filter(f -> f.endsWith(".meta")).findFirst().get();
            assertEquals(assetValue(dir + meta, "name"), PowerReaderTextProvider.getInstance().getInstructionsText().getTitle());
            if (lang.equals("ru"))
                Screens.savePng(settings, new File("target/screens/Settings-ru.png"));
        }

        Settings settings = Screens.start(Settings.class, null);
        Screens.savePng(settings, new File("target/screens/Settings.png"));
        // The FX button shows the feedback switch, the first SettingsButton on the screen.
        Screens.withText(Screens.root(settings), L10N.loc("Settings_FX"), Button.class).performClick();
        SettingsButton feedback = Screens.ofType(Screens.root(settings), SettingsButton.class);
        assertTrue(feedback.isShown() && feedback.isEnabled());
        View on = feedback.findViewById(23);
        assertTrue(on.isShown());
        Button toggle = Screens.ofType(feedback, SLMBViewButton.class).getButton();
        toggle.performClick();
        assertEquals("false", UserStore.getCurrentUser().getFlag("hapticFeedback"));
        assertFalse(on.isShown());
        // A newly opened Settings screen must show the stored off state too.
        Settings reopened = Screens.start(Settings.class, null);
        Screens.withText(Screens.root(reopened), L10N.loc("Settings_FX"), Button.class).performClick();
        assertFalse(Screens.ofType(Screens.root(reopened), SettingsButton.class).findViewById(23).isShown());
        ShadowLooper.idleMainLooper();
        Screens.savePng(settings, new File("target/screens/Settings-fx.png"));
        // The first screen's button switches it back on, so the flag is "true" again and the
        // indicator shows.
        toggle.performClick();
        assertEquals("true", UserStore.getCurrentUser().getFlag("hapticFeedback"));
        assertTrue(on.isShown());
    }
}
