/*
 * Drives the user screens end to end under Robolectric with native graphics: it creates the first
 * user from the add screen, adds a second from the selection list, gives that user German through
 * the settings list, switches back and checks that the language follows the user, then deletes
 * from the list. Small helpers type names into the add screen, find list rows by their text and
 * reach the action bar buttons by position. The helpers share no state, but the test's steps
 * depend on each other through the stores, so their order matters. Screenshots of three screens
 * are written under target/screens.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBViewButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsersTest {

    /**
     * Polls up to 200 times, 50 ms apart, so background work gets about ten seconds; the final
     * assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Running the main looper lets callbacks posted by the background work run, and the
            // condition may depend on them.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Types the name and presses Done; returns the screen it opened, or null. */
    private static Activity enter(UserAddView add, String name) throws Exception {
        // Relies on the name field being the first EditText found under the screen's root.
        EditText field = Screens.ofType(Screens.root(add), EditText.class);
        field.setText(name);
        // The name is submitted through the editor action, as the keyboard's Done key would, not
        // through a button.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return Screens.follow(add);
    }

    /** The shown row of the user list that holds the name, or null. */
    private static View row(ListView list, String name) {
        // ListView children are only the rows laid out now, so a name scrolled out of view reads
        // as absent.
        for (int i = 0; i < list.getChildCount(); i++)
            if (Screens.withText(list.getChildAt(i), name) != null)
                return list.getChildAt(i);
        return null;
    }

    /** The add (1) or delete (0) button of the action bar at the bottom of the user list. */
    private static Button bar(UserSelectionView users, int i) {
        // Relies on the layout: the content view's first child is the screen layout, whose last
        // child is the bar of SLMBViewButton wrappers; reordering these views breaks the lookup.
        ViewGroup layout = (ViewGroup) ((ViewGroup) users.findViewById(android.R.id.content)).getChildAt(0);
        return ((SLMBViewButton) ((ViewGroup) layout.getChildAt(layout.getChildCount() - 1)).getChildAt(i)).getButton();
    }

    private static UserSelectionView users(Startscreen menu) throws Exception {
        // The menu entry is found by its label in the language loaded now.
        Screens.withText(Screens.root(menu), L10N.loc("User_auswahl")).performClick();
        return (UserSelectionView) Screens.follow(menu);
    }

    @Test
    public void usersAreAddedSwitchedWithTheirLanguageAndDeleted() throws Exception {
        AppSettingsStore.setFlag(Constants.FLAG_SHOWUPDATESCREEN, Constants.VERSION);
        UserAddView first = Screens.start(UserAddView.class, null);
        // A name of two spaces opens no screen and creates no user.
        assertNull(enter(first, "  "));
        assertEquals(0, UserStore.getUserList().length);
        // The first valid name creates the user, makes it current and opens the menu directly.
        Startscreen menu = (Startscreen) enter(first, "Anna");
        assertEquals("Anna", UserStore.getCurrentUser().getName());

        UserSelectionView users = users(menu);
        bar(users, 1).performClick();
        UserAddView add = (UserAddView) Screens.follow(users);
        Screens.savePng(add, new File("target/screens/UserAddView.png"));
        // A duplicate name keeps the add screen open, shows the already-exists toast and leaves
        // the list at one user.
        assertNull(enter(add, "Anna"));
        assertEquals(L10N.loc("UserError_alreadyexists"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserStore.getUserList().length);
        Activity next = enter(add, "Ben");
        assertEquals(Startscreen.class, next.getClass());
        assertEquals("Ben", UserStore.getCurrentUser().getName());
        // The new menu shows Ben, the user made current by the add.
        assertNotNull(Screens.withText(Screens.root(next), "Ben"));

        // Ben reads German: switching to Anna loads English first, then opens the menu
        Settings settings = Screens.start(Settings.class, null);
        ListView languages = Screens.ofType(Screens.root(settings), ListView.class);
        // Clicking row position 1 sets German for the current user; the screen finishes
        // afterwards, so the store is read only after waitFor sees it finishing.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        waitFor(settings::isFinishing);
        assertEquals("de", UserStore.getCurrentUser().getCurrentLanguage());
        // A fresh menu started with no intent shows Ben with German loaded.
        users = users(Screens.start(Startscreen.class, null));
        ListView list = Screens.ofType(Screens.root(users), ListView.class);
        // At this point L10N.loc gives the German label, and the selection screen must show it.
        assertNotNull(Screens.withText(Screens.root(users), L10N.loc("User_auswahl")));
        Screens.savePng(users, new File("target/screens/UserSelectionView.png"));
        View anna = row(list, "Anna");
        // The click passes the row's real position, so the list's listener sees the same item a
        // tap would select.
        list.performItemClick(anna, list.getPositionForView(anna), 0);
        // Waiting for the screen to finish ensures the switch and the language load are done
        // before the checks.
        waitFor(users::isFinishing);
        assertEquals("Anna", UserStore.getCurrentUser().getName());
        assertEquals("en", L10N.getCurrentLanguageCode());
        // Robolectric records started intents without launching them, so the test reads the intent
        // and starts the menu from it.
        Intent opened = Screens.nextStarted(users);
        assertEquals(Startscreen.class.getName(), opened.getComponent().getClassName());
        menu = Screens.start(Startscreen.class, opened);
        assertNotNull(Screens.withText(Screens.root(menu), "Anna"));
        // The same label is now asked in English and must match what the new menu shows.
        assertNotNull(Screens.withText(Screens.root(menu), L10N.loc("User_auswahl")));

        // the current user has no delete button; the last one left can't be deleted
        users = users(menu);
        list = Screens.ofType(Screens.root(users), ListView.class);
        // Delete mode is switched on with bar button 0; idling lets the list redraw its rows
        // before they are searched.
        bar(users, 0).performClick();
        ShadowLooper.idleMainLooper();
        Screens.savePng(users, new File("target/screens/UserSelectionView-delete.png"));
        // Anna is the current user, so her row must have no delete button.
        assertNull(Screens.withText(row(list, "Anna"), L10N.loc("UserSelect_Delete")));
        Screens.withText(row(list, "Ben"), L10N.loc("UserSelect_Delete")).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, UserStore.getUserList().length);
        // After the delete and a looper run, Ben's row is gone from the laid-out rows.
        assertNull(row(list, "Ben"));
        bar(users, 0).performClick();
        // With only the current user left, pressing delete just shows the active-user toast.
        assertEquals(L10N.loc("UserError_activeuser"), ShadowToast.getTextOfLatestToast());
        // The list still holds Anna.
        assertEquals("Anna", UserStore.getUserList()[0].getName());
    }
}
