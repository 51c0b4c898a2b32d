/*
 * Drives the statistics screen's share panel and the rank-up screen under Robolectric. It checks
 * that the Facebook and Twitter buttons log usage events and produce the right post or started
 * intent, and that every way of dismissing the Twitter step ends without sending. The helpers find
 * views by their position in the layout tree, so a change to the title bar's nesting breaks them
 * before any assertion runs. One user and one statistics activity carry through every step, so
 * each step relies on the panel and overlay having been closed by the one before.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.RankUpView;
import com.cytevo.readingtrainer.meta.L10N;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {

    /**
     * Advances the main looper's clock by one second and runs everything due, so posted
     * animations, panel toggles and dialogs have settled before the next check.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int lastEvent() {
        // Returns the action of the newest event logged for the current user; it throws on an
        // empty list, so call it only after something that logs.
        List<AppUsage> events = AppUsageStore.getLoggedEvents(UserStore.getCurrentUser().getIdentifier());
        return events.get(events.size() - 1).getAction();
    }

    /** The share button at the right end of the title bar. */
    private static View share(Activity a) {
        // Walks content layout → its first child → that child's first child (the title bar) and
        // takes the last child, which is the share button; any change in this nesting breaks the
        // helper.
        ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        bar = (ViewGroup) bar.getChildAt(0);
        return bar.getChildAt(bar.getChildCount() - 1);
    }

    private static void tap(View v) {
        v.performClick();
        idle();
    }

    /** Opens the panel and taps its button, fb or tw. */
    private static void panel(Activity a, String tag) {
        tap(share(a));
        ((View) Screens.withText(Screens.root(a), "Facebook").getParent()).findViewWithTag(tag).performClick();
    }

    /** Presses back while the layout takes it; returns how often the layout was asked. */
    private static int backSteps(Activity a) {
        // Swaps in a social button listener that counts triggerBack calls and claims the key, so a
        // true onKeyDown with a count of 1 shows the press reached the layout exactly once. The
        // swap is permanent, so call it last on a screen.
        Dsp.ActivityLayout layout = (Dsp.ActivityLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        final int[] asked = {0};
        layout.socialButtonListener = new Dsp.SocialButtonListener(layout, true) {
            @Override public boolean triggerBack() { asked[0]++; return true; }
        };
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        return asked[0];
    }

    private static AlertDialog confirm() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static boolean overlayShown(Activity a, String text) {
        return Screens.withText(Screens.root(a), text, EditText.class) != null;
    }

    @Test
    public void titleBarAndRankUpSharesPostToFacebookAndTwitterAndLogTheirScreensEvents() throws Exception {
        User anna = UserStore.createUser("Anna");
        UserStore.setCurrentUser(anna);
        LeseLeistung2 stats = Screens.start(LeseLeistung2.class, new Intent(RuntimeEnvironment.getApplication(), LeseLeistung2.class));
        View root = Screens.root(stats);

        // the share button toggles the panel, a tap beside it closes it
        tap(share(stats));
        assertNotNull(Screens.withText(root, "Twitter"));
        Screens.savePng(stats, new File("target/screens/SharingTest-panel.png"));
        tap(share(stats));
        assertNull(Screens.withText(root, "Facebook"));
        tap(share(stats));
        // The share button's grandparent is the area around it; tapping it must close the panel
        // just as a second tap on the button does.
        tap((View) share(stats).getParent().getParent());
        assertNull(Screens.withText(root, "Facebook"));

        // Facebook posts the rank and score
        panel(stats, "fb");
        assertEquals(130, lastEvent());
        // The Facebook post is observed only through the log under the "Facebook" tag; the newest
        // entry must name the feed and carry the localized caption with the user's rank.
        List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("Facebook");
        String post = posts.get(posts.size() - 1).msg;
        assertTrue(post, post.contains(" feed ") && post.contains(L10N.loc("FB-Post_caption", anna.getRank())));
        assertNull(Screens.withText(root, "Facebook"));

        // Twitter: the overlay, the confirm step, the post through the web address
        String text = L10N.loc("Twitter_FixPost", anna.getRank(), (int) anna.getLeseleistung());
        panel(stats, "tw");
        // A second idle is needed because the overlay and its confirm dialog appear in steps
        // posted after the panel tap.
        idle();
        assertEquals(131, lastEvent());
        assertTrue(overlayShown(stats, text));
        Screens.savePng(stats, new File("target/screens/SharingTest-tweet.png"));
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With no Twitter app installed, the post goes to the web address with the text
        // URL-encoded as UTF-8, spaces becoming "+".
        assertEquals("https://twitter.com/?status=" + URLEncoder.encode(text, "utf-8"), Screens.nextStarted(stats).getDataString());
        assertFalse(overlayShown(stats, text));

        // with the Twitter app installed the post goes to the app
        PackageInfo app = new PackageInfo();
        app.packageName = "com.twitter.android";
        shadowOf(stats.getPackageManager()).installPackage(app);
        panel(stats, "tw");
        idle();
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("twitter://post?message=" + URLEncoder.encode(text, "utf-8"), Screens.nextStarted(stats).getDataString());

        // cancel, back on the confirm step, back before it and a tap on the overlay end it unsent
        for (int way = 0; way < 4; way++) {
            // Way 0 cancels the dialog, 1 presses back on it, 2 presses back on the activity
            // before idling (before the dialog shows), and 3 taps the overlay's backdrop.
            panel(stats, "tw");
            if (way == 2)
                assertTrue(stats.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            idle();
            if (way == 0)
                confirm().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            if (way == 1)
                confirm().onBackPressed();
            if (way == 3)
                ((View) Screens.withText(root, text, EditText.class).getParent().getParent()).performClick();
            idle();
            assertFalse("way " + way, overlayShown(stats, text));
            // The latest dialog is the one opened in this round, so this proves each way also
            // closes the confirm step.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(Screens.nextStarted(stats));
        }
        assertFalse(stats.isFinishing());
        // After all four ways the activity is still open and a further back press reaches the
        // layout only once, so no dismissal leaves a pending back action.
        assertEquals(1, backSteps(stats));

        // the rank-up screen logs its shares as rank-up shares
        RankUpView rankUp = Screens.start(RankUpView.class,
                new Intent(RuntimeEnvironment.getApplication(), RankUpView.class).putExtra(RankUpView.RANKINDEX_IDENTIFIER, 3));
        Screens.savePng(rankUp, new File("target/screens/SharingTest-rankup.png"));
        tap(Screens.root(rankUp).findViewWithTag("fb"));
        // The rank-up screen's own buttons must log a different action than the title-bar panel
        // did for the same service.
        assertEquals(182, lastEvent());
        tap(Screens.root(rankUp).findViewWithTag("tw"));
        assertEquals(181, lastEvent());
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Screens.nextStarted(rankUp).getDataString().startsWith("twitter://post?message="));
        panel(rankUp, "fb");
        // The title-bar panel on the rank-up screen also logs the rank-up action, not the one the
        // statistics screen logged.
        assertEquals(182, lastEvent());
        assertEquals(1, backSteps(rankUp));
    }
}
