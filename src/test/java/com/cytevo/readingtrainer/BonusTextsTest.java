/*
 * Checks the bonus-texts unlock flow from the start menu. The menu's news tile opens the bonus
 * screen. Each of its two share buttons starts an outside intent, then the screen is paused and
 * resumed, after which that button is gone and the PowerReader provider holds more texts. The
 * helpers count the provider's texts and open a level's text list through the level chooser to see
 * whether a title is listed. The user and flags must be stored before any screen starts, and the
 * asserts rely on the order: Facebook first, then Twitter, then the menu again.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.reader.ReaderLevelChooseView;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;
import com.cytevo.readingtrainer.meta.contentproviders.SLMBText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BonusTextsTest {

    /**
     * Sums the lengths of every level's array, so the count grows when unlocks add texts to any
     * level.
     */
    private static int texts() {
        int n = 0;
        for (SLMBText[] level : PowerReaderTextProvider.getInstance().getPowerReaderTexts())
            n += level.length;
        return n;
    }

    /** Whether the level's text list, opened from the level list, shows the title. */
    private static boolean listed(int level, String title) throws Exception {
        // The level chooser is started with the same PowerReader extras for every call, so each
        // call builds a fresh chain of screens.
        Activity levels = Screens.start(ReaderLevelChooseView.class, new Intent(RuntimeEnvironment.getApplication(), ReaderLevelChooseView.class)
                .putExtra("moduleId", "PowerReader").putExtra("textindex", "1001").putExtra("caption", "PowerReader"));
        ListView rows = Screens.ofType(Screens.root(levels), ListView.class);
        // The difficulty label sits inside its row, so the row to click is the label's parent.
        View row = (View) Screens.withText(rows, L10N.loc("TextList_Difficulty", new Object[] { level })).getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        // The click only records an intent; follow starts the text list from it.
        Activity list = Screens.follow(levels);
        // Idling lets posted work on the main looper run before the list is searched.
        ShadowLooper.idleMainLooper();
        return Screens.withText(Screens.root(list), title) != null;
    }

    private static View newsTile(Activity menu) {
        View title = Screens.withText(Screens.root(menu), L10N.loc("bonustexts_toast_header"));
        // Returns null when the header is absent, which the last assert uses to see that the tile
        // is gone.
        return title == null ? null : (View) title.getParent();
    }

    @Test
    public void theNewsTileLeadsToTheUnlocksWhoseTextsJoinTheLevelListsAndGoesOnceBothAreUsed() throws Exception {
        // The user is saved and made current before any screen is started.
        User anna = UserStore.createUser("Anna");
        anna.setTrainingPlagProgress(3);
        UserStore.updateUser(anna);
        UserStore.setCurrentUser(anna);
        AppSettingsStore.setFlag(Constants.FLAG_SHOWUPDATESCREEN, Constants.VERSION);
        String habits = "Building Good Habits", coffee = "A Short History of Coffee";
        // Both titles must be missing before the unlocks, so the later asserts show that the
        // unlocks added them.
        assertFalse(listed(3, habits));
        assertFalse(listed(4, coffee));
        int free = texts();
        // Kept to check at the end of the Facebook step that adding texts leaves index 3001 on the
        // same title.
        String third = PowerReaderTextProvider.getInstance().getTextByIndex(3001).getTitle();

        ActivityController<Startscreen> menu = Screens.build(Startscreen.class, null).setup();
        ShadowLooper.idleMainLooper();
        Screens.savePng(menu.get(), new File("target/screens/BonusTextsTest-menu.png"));
        // The click records the bonus screen's intent; the next line builds the screen from it
        // through its own controller, so it can be paused and resumed.
        newsTile(menu.get()).performClick();
        ActivityController<BonusTextsActivity> bonus = Screens.build(BonusTextsActivity.class, Screens.nextStarted(menu.get())).setup();
        View root = Screens.root(bonus.get());
        Screens.savePng(bonus.get(), new File("target/screens/BonusTextsTest-bonus.png"));

        // Facebook: the page opens, the texts it promises join the lists
        assertNotNull(Screens.withText(root, L10N.loc("bonustexts_body_facebook", L10N.getNumberOfFBTextsInCurrentLanguage())));
        Screens.withText(root, L10N.loc("bonustexts_button_facebook")).performClick();
        // nextStarted takes the intent off the queue, so each button's intent is read only once.
        assertEquals("https://www.facebook.com/ExamplePage", Screens.nextStarted(bonus.get()).getDataString());
        // Pausing and resuming makes the screen refresh; root still points at the same decor view,
        // so the button is searched for again in the refreshed views.
        bonus.pause().resume();
        assertNull(Screens.withText(root, L10N.loc("bonustexts_button_facebook")));
        int withFacebook = texts();
        assertTrue(withFacebook > free);
        assertTrue(listed(3, habits));
        assertEquals("a free text keeps its number", third, PowerReaderTextProvider.getInstance().getTextByIndex(3001).getTitle());

        // Twitter, through its app: the post, then its texts
        PackageInfo app = new PackageInfo();
        app.packageName = "com.twitter.android";
        shadowOf(bonus.get().getPackageManager()).installPackage(app);
        assertNotNull(Screens.withText(root, L10N.loc("bonustexts_body_twitter", L10N.getNumberOfTwitterTextsInCurrentLanguage())));
        Screens.withText(root, L10N.loc("bonustexts_button_twitter")).performClick();
        // The message is the localized post text, URL-encoded as UTF-8.
        assertEquals("twitter://post?message=" + URLEncoder.encode(L10N.loc("Twitter_TweetPost"), "utf-8"),
                Screens.nextStarted(bonus.get()).getDataString());
        bonus.pause().resume();
        assertNull(Screens.withText(root, L10N.loc("bonustexts_button_twitter")));
        Screens.savePng(bonus.get(), new File("target/screens/BonusTextsTest-unlocked.png"));
        assertTrue(texts() > withFacebook);
        assertTrue(listed(4, coffee));

        // Pausing and resuming the menu lets it drop the tile now that both unlocks are used.
        menu.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(newsTile(menu.get()));
    }
}
