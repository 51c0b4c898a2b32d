/*
 * Runs the usage upload and the version check against local test servers started on port 0,
 * pointing the app's URL flags at each server's url(). An upload's answer lands in the stats
 * return-value flag, which the helpers clear before triggering and then poll. The version check
 * runs when the menu opens and stores a status and a message in flags. Each step clears the flag
 * it waits on first, so a stale value from an earlier step is never read as this step's result.
 * The StatsServer writes each accepted upload into the folder it is given, and the tests count
 * those files.
 */
package com.cytevo.readingtrainer.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.cytevo.readingtrainer.Screens;
import com.cytevo.readingtrainer.PrivacyView;
import com.cytevo.readingtrainer.Startscreen;
import com.cytevo.readingtrainer.meta.gui.SLMBViewButton;
import com.cytevo.readingtrainer.meta.gui.SettingsButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import servers.StatsServer;
import servers.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Logs the forced-send event and waits for the upload's answer to be stored. */
    private static String upload() throws InterruptedException {
        // Clearing the answer first makes the poll wait for this upload instead of returning an
        // earlier answer.
        AppSettingsStore.setFlag(Constants.FLAG_STATS_RETURN_VALUE, "");
        AppUsageStore.logEvent(15);
        return answer();
    }

    /** Waits for an upload's answer to be stored. */
    private static String answer() throws InterruptedException {
        // Up to 100 polls 50 ms apart, about five seconds; with no answer the empty string is
        // returned and the caller's assert fails.
        for (int i = 0; i < 100 && AppSettingsStore.getFlag(Constants.FLAG_STATS_RETURN_VALUE).equals(""); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // An extra 200 ms and a looper run let callbacks posted after the answer finish before the
        // caller checks files or events.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        return AppSettingsStore.getFlag(Constants.FLAG_STATS_RETURN_VALUE);
    }

    @Test
    public void usageUploadIsKeptByTheServerAndItsStopHolds() throws Exception {
        // The default stats URL is asserted before it is replaced; the message states that its
        // host is never used.
        assertEquals("the given host is never used", "http://127.0.0.1:9/upload", AppSettingsStore.getFlag(Constants.FLAG_STATS_SERVER_URL));
        File kept = folder.newFolder();
        // Port 0 leaves the choice of port to the system; url() gives the address to store in the
        // flag.
        StatsServer server = new StatsServer(0, kept);
        AppSettingsStore.setFlag(Constants.FLAG_STATS_SERVER_URL, server.url());
        assertEquals("OK", upload());
        // One accepted upload leaves one file in the kept folder.
        assertEquals(1, kept.list().length);

        // switching statistics on sends too, and the events it sent are not sent again
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
        PrivacyView privacy = Screens.start(PrivacyView.class, null);
        View sendStats = Screens.ofType(Screens.ofType(Screens.root(privacy), SettingsButton.class), SLMBViewButton.class).getButton();
        // The answer is cleared before the clicks, so answer() waits for the upload they trigger.
        AppSettingsStore.setFlag(Constants.FLAG_STATS_RETURN_VALUE, "");
        sendStats.performClick();
        sendStats.performClick();
        assertEquals("OK", answer());
        assertEquals(2, kept.list().length);
        // The events just sent are gone from the current user's log.
        assertTrue(AppUsageStore.getLoggedEvents(UserStore.getCurrentUser().getIdentifier()).isEmpty());
        server.stop();

        // This server also gets the install ID, and its answer to this install is SL.
        server = new StatsServer(0, kept, AppSettingsStore.getFlag(Constants.INSTALL_ID));
        AppSettingsStore.setFlag(Constants.FLAG_STATS_SERVER_URL, server.url());
        assertEquals("SL", upload());
        AppUsageStore.logEvent(15);
        // No answer is awaited here; after a fixed wait the stored answer must still be SL.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("SL", AppSettingsStore.getFlag(Constants.FLAG_STATS_RETURN_VALUE));
        server.stop();

        // nor does switching statistics on, though the server would take the upload
        server = new StatsServer(0, kept);
        AppSettingsStore.setFlag(Constants.FLAG_STATS_SERVER_URL, server.url());
        sendStats.performClick();
        sendStats.performClick();
        // Nothing is expected back, so only a fixed wait is used; the file count staying at 2
        // shows this server received nothing.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(2, kept.list().length);
        assertEquals("SL", AppSettingsStore.getFlag(Constants.FLAG_STATS_RETURN_VALUE));
        server.stop();
    }

    /** Opens the menu, which checks the version, and waits for the answer to be stored. */
    private static Dialog versionCheck(int currentCode, int minimumCode) throws Exception {
        // Each call starts its own server with the given current and minimum codes and stops it
        // before returning.
        VersionServer server = new VersionServer(0, currentCode, minimumCode);
        AppSettingsStore.setFlag(Constants.FLAG_VERSION_SERVER_URL, server.url());
        // Clearing the status makes the poll below wait for this check's result.
        AppSettingsStore.setFlag("versionStatus", "");
        // Resetting the dialog record means getLatestDialog returns only a dialog from this check,
        // or null.
        ShadowDialog.reset();
        Screens.start(Startscreen.class, null);
        for (int i = 0; i < 100 && AppSettingsStore.getFlag("versionStatus").equals(""); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void versionCheckShowsTheClosableOrTheForcedDialog() throws Exception {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
        AppSettingsStore.setFlag(Constants.FLAG_SHOWUPDATESCREEN, Constants.VERSION);

        // With current and minimum codes both 1, no dialog shows and the stored status is 0.
        assertNull(versionCheck(1, 1));
        assertEquals("0", AppSettingsStore.getFlag("versionStatus"));

        // With current 2 and minimum 1, a dialog shows, status 1 is stored and the message keeps
        // its parts in one string separated by semicolons.
        Dialog newer = versionCheck(2, 1);
        assertTrue(newer.isShowing());
        assertEquals("1", AppSettingsStore.getFlag("versionStatus"));
        assertEquals("Update available;A new version of Reading Trainer is ready.;Download;Later", AppSettingsStore.getFlag("versionMessage"));
        assertTrue(shadowOf(newer).isCancelable());

        // With current 3 and minimum 2, status 2 is stored and the dialog cannot be cancelled.
        Dialog forced = versionCheck(3, 2);
        assertTrue(forced.isShowing());
        assertEquals("2", AppSettingsStore.getFlag("versionStatus"));
        assertFalse(shadowOf(forced).isCancelable());
    }
}
