/*
 * Checks the data stores inside Robolectric's application: the install flags written at first
 * start, event logging per user, one value per settings key, the user create, update and delete
 * cycle, and the statistics queries. The tests set a current user before logging events or adding
 * results, and user counts are checked relative to those already present.
 */
package com.cytevo.readingtrainer.data;

import static org.junit.Assert.*;

import com.cytevo.readingtrainer.SchnellerlesenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DataStoresTest {

    @Test
    public void firstStartWritesTheInstallFlagsAndEventsAreLogged() {
        // The test writes no install flags itself, so the values read below must come from the
        // application's start.
        assertNotNull(SchnellerlesenApp.getAppContext());
        long installTime = Long.parseLong(AppSettingsStore.getFlag(Constants.INSTALL_TIME));
        // The install time is a decimal string of seconds; with now at 1000 s and a stored value
        // of 990 the gap of 10 passes the 60 s window.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - installTime) < 60);
        assertFalse(AppSettingsStore.getFlag(Constants.INSTALL_ID).isEmpty());

        User user = UserStore.createUser("Cleo");
        UserStore.setCurrentUser(user);
        // Event 20 is logged for the user made current above, so it is read back under Cleo's
        // identifier.
        AppUsageStore.logEvent(20);
        assertEquals(20, AppUsageStore.getLoggedEvents(user.getIdentifier()).get(0).getAction());
    }

    @Test
    public void settingsKeepOneValuePerKey() {
        AppSettingsStore.setFlag("someFlag", "1");
        AppSettingsStore.setFlag("someFlag", "2");
        // The second write replaces the first value rather than adding a second entry for the key.
        assertEquals("2", AppSettingsStore.getFlag("someFlag"));
    }

    @Test
    public void usersAreCreatedUpdatedAndDeleted() {
        // Counting first keeps the checks valid whatever users already exist.
        int users = UserStore.getUserList().length;
        User anna = UserStore.createUser("Anna");
        anna.setCurrentLanguage("de");
        UserStore.updateUser(anna);
        // The language is written back with updateUser and read again by ID.
        assertEquals("de", UserStore.getUserByID(anna.getIdentifier()).getCurrentLanguage());
        assertEquals(users + 1, UserStore.getUserList().length);

        UserStore.deleteUser(anna.getIdentifier());
        assertEquals(users, UserStore.getUserList().length);
    }

    @Test
    public void statisticsKeepTheBestScoreAndCountRuns() {
        User user = UserStore.createUser("Ben");
        UserStore.setCurrentUser(user);
        long now = System.currentTimeMillis();
        StatisticsStore.addNewItem(new StatisticItem(40, user.getIdentifier(), "WordPairs", now, false, 0, 60, "en", new HashMap<String, String>()));
        // Two WordPairs results, 40 and 70, one ms apart give a best of 70 and a count of 2; a
        // module with no results counts 0.
        StatisticsStore.addNewItem(new StatisticItem(70, user.getIdentifier(), "WordPairs", now + 1, false, 0, 60, "en", new HashMap<String, String>()));

        assertEquals(70f, StatisticsStore.maxScoreForModule("WordPairs"), 0.01f);
        assertEquals(2, StatisticsStore.numberModulePlayed("WordPairs"));
        assertEquals(0, StatisticsStore.numberModulePlayed("LetterJumble"));
    }
}
