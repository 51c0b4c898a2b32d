/*
 * Walks a first start from the launcher: the start screen hands off to the greeting, the greeting
 * leads to adding a user, and saving the name returns to the start screen as a menu. Every menu
 * entry must open its own activity. Setting the stored version flag to an older value then checks
 * that the update notes are shown once and the flag is moved to the current version.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.L10N;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartscreenTest {

    @Test
    public void firstStartGreetsCreatesTheUserAndOpensTheMenuAndANewVersionShowsItsNotesOnce() throws Exception {
        Startscreen first = Screens.start(Startscreen.class, null);
        // With no user yet the start screen finishes at once and only starts the greeting.
        assertTrue(first.isFinishing());
        Intent greetingIntent = Screens.nextStarted(first);
        // The default is true, so this passes only when the extra is absent-false or set to false,
        // not when it is missing as true.
        assertFalse(greetingIntent.getBooleanExtra("updateScreenShown", true));

        GreetingsView greeting = Screens.start(GreetingsView.class, greetingIntent);
        Screens.withText(Screens.root(greeting), L10N.loc("SLMB_ok")).performClick();
        UserAddView add = (UserAddView) Screens.follow(greeting);
        EditText name = Screens.ofType(Screens.root(add), EditText.class);
        name.setText("Anna");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Anna", UserStore.getCurrentUser().getName());

        Startscreen menu = (Startscreen) Screens.follow(add);
        assertFalse(menu.isFinishing());
        assertNotNull(Screens.withText(Screens.root(menu), "Anna"));
        // Both arrays are matched by index: entry i's localized title must open screens[i], so
        // they must stay the same length and order.
        String[] titles = { "ExerciseListController_title", "Leseleistung_Stats_Leseleistung", "User_auswahl", "OverlayView_btn_settings", "startscreen_info" };
        Class<?>[] screens = { TrainingView.class, LeseLeistung2.class, UserSelectionView.class, Settings.class, InfoView.class };
        for (int i = 0; i < titles.length; i++) {
            Screens.withText(Screens.root(menu), L10N.loc(titles[i])).performClick();
            Activity opened = Screens.follow(menu);
            assertEquals(screens[i], opened.getClass());
            assertFalse(opened.isFinishing());
        }

        // a new version shows the update notes once, then the menu
        AppSettingsStore.setFlag(Constants.FLAG_SHOWUPDATESCREEN, "0.9");
        Startscreen updated = Screens.start(Startscreen.class, null);
        assertTrue(Screens.nextStarted(updated).getBooleanExtra("updateScreenShown", false));
        // The start rewrites the flag to the current version, so the third start below stays open
        // as the menu instead of showing the notes again.
        assertEquals(Constants.VERSION, AppSettingsStore.getFlag(Constants.FLAG_SHOWUPDATESCREEN));
        assertFalse(Screens.start(Startscreen.class, null).isFinishing());
    }
}
