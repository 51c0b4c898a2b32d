/*
 * Plays the power reader, comprehension and reading-speed exercises from their overlays under
 * Robolectric, with the ViewAnimator shadow replaced so flippers run their own code. The overlay
 * is kept as an ActivityController so screens it starts, the level and text lists, can hand their
 * choice back through newIntent. Settings are changed through rows found by their localized labels
 * and read back from each row's third child. play taps Start, moves the clock a second at a time
 * while a Player acts, and checks that one more result was stored; lastResult then reads the
 * settings saved with the last result. Screenshots go under target/screens.
 */
package com.cytevo.readingtrainer.exercises;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.cytevo.readingtrainer.BonusTextsActivity;
import com.cytevo.readingtrainer.Screens;
import com.cytevo.readingtrainer.data.StatisticItem;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.ExerciseRunTest.Player;
import com.cytevo.readingtrainer.exercises.reader.PowerreaderClusteredText;
import com.cytevo.readingtrainer.exercises.reader.PowerreaderView;
import com.cytevo.readingtrainer.exercises.reader.QandaView;
import com.cytevo.readingtrainer.exercises.reader.ReaderModel;
import com.cytevo.readingtrainer.exercises.reader.WpmTestModel;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;
import com.cytevo.readingtrainer.meta.contentproviders.TextQuestion;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SLMBNumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The reader exercises run from their overlay, its panels and the text chooser to the post screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ReaderRunTest.Flipper.class)
public class ReaderRunTest {

    /** Flips with the flipper's own code, animations and their listeners included, as Android does. */
    @Implements(ViewAnimator.class)
    public static class Flipper extends ShadowViewGroup {
    }

    @Before
    public void user() {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
    }

    /** The module's overlay, started as Android does, with its controller to deliver new intents. */
    private static ActivityController<ExerciseOverlayView> overlay(String module) {
        // setup() takes the overlay through create, start and resume; idling then runs what those
        // steps posted.
        ActivityController<ExerciseOverlayView> c = Screens.build(ExerciseOverlayView.class,
                new Intent(RuntimeEnvironment.getApplication(), ExerciseOverlayView.class)
                        .putExtra(ExerciseOverlayView.EXTRA_KEY_MODULE_ID, module)).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Delivers what the screen started to the running singleTask overlay, as Android does. */
    private static void backTo(ActivityController<ExerciseOverlayView> overlay, Activity from) {
        // Robolectric records started intents without launching them, so the test takes the
        // intent, checks its target and passes it to the overlay already running.
        Intent next = Screens.nextStarted(from);
        assertEquals(ExerciseOverlayView.class.getName(), next.getComponent().getClassName());
        overlay.newIntent(next);
        // One simulated second lets the overlay's updates and animations settle before its rows
        // are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The overlay's settings row that the description (a string key) names. */
    private static ViewGroup row(Activity a, String key) {
        // The label's parent is taken as the whole settings row.
        return (ViewGroup) Screens.withText(Screens.root(a), L10N.loc(key)).getParent();
    }

    private static String value(Activity a, String key) {
        // Relies on the row's child order: child 2 shows the value, and child 0 is what tap
        // clicks.
        return ((TextView) row(a, key).getChildAt(2)).getText().toString();
    }

    private static void tap(Activity a, String key) {
        row(a, key).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void done(Activity a) {
        Screens.withText(Screens.root(a), L10N.loc("OverlayView_btn_fertig")).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The list row that shows the text. */
    private static View listRow(Activity a, String text) {
        View row = Screens.withText(Screens.root(a), text);
        // Climbs from the text view until its parent is the ListView, so the view returned is a
        // direct list child, which getPositionForView needs.
        while (!(row.getParent() instanceof ListView))
            row = (View) row.getParent();
        return row;
    }

    private static void tapRow(Activity a, String text) {
        View row = listRow(a, text);
        ListView list = (ListView) row.getParent();
        int pos = list.getPositionForView(row);
        // Passing the real position and item ID makes the item listener see what a tap gives.
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static boolean highlighted(View row) {
        // getCurrent resolves a state drawable to the one shown now; only a plain colour equal to
        // B_GREEN counts as highlighted.
        Drawable shown = row.getBackground().getCurrent();
        return shown instanceof ColorDrawable && ((ColorDrawable) shown).getColor() == SLMBColors.B_GREEN;
    }

    /** Presses the plus (or minus) button of the number picker in the open panel. */
    private static void pick(Activity a, boolean plus, int times) {
        // Starts at the open panel's Done button and climbs until an ancestor holds a picker, so
        // the picker of that panel is used.
        View panel = Screens.withText(Screens.root(a), L10N.loc("OverlayView_btn_fertig"));
        while (Screens.ofType(panel, SLMBNumberPicker.class) == null)
            panel = (View) panel.getParent();
        ViewGroup column = (ViewGroup) Screens.ofType(panel, SLMBNumberPicker.class).getChildAt(0);
        for (int i = 0; i < times; i++)
            column.getChildAt(plus ? 0 : 4).performClick();
    }

    private static void png(Activity a, String name) {
        try {
            Screens.savePng(a, new File("target/screens/" + name + ".png"));
        } catch (Exception e) {
            // The checked exception is wrapped so Player.play, which declares none, can call this
            // helper.
            throw new RuntimeException(e);
        }
    }

    private static String title(int level) {
        // Texts are grouped by level at index level - 1, so the first text of level 2 is at
        // [1][0].
        return PowerReaderTextProvider.getInstance().getPowerReaderTexts()[level - 1][0].getTitle();
    }

    /** Picks the level's first text: the text row, a level row, a text row, back to the overlay. */
    private static void chooseText(ActivityController<ExerciseOverlayView> overlay, int level) throws Exception {
        tap(overlay.get(), "SLMB_Text");
        Activity levels = Screens.follow(overlay.get());
        // Level rows are labelled with TextList_Difficulty filled with the level number.
        tapRow(levels, L10N.loc("TextList_Difficulty", new Object[] { level }));
        Activity texts = Screens.follow(levels);
        tapRow(texts, title(level));
        backTo(overlay, texts);
        // Back on the overlay the text row shows the level and title through
        // PowerReader_textwithdiff.
        assertEquals(L10N.loc("PowerReader_textwithdiff", new String[] { "" + level, title(level) }),
                value(overlay.get(), "SLMB_Text"));
    }

    /** Taps Start, plays the exercise to its post screen and checks that one more result is stored. */
    private static ExercisePostScreen play(ExerciseOverlayView overlay, String module, Player player) throws Exception {
        // The count taken first keeps the check relative, so one test can play the same module
        // twice, as comprehension and wpmTest do.
        int played = StatisticsStore.numberModulePlayed(module);
        Screens.withText(Screens.root(overlay), L10N.loc("OverlayView_btn_start")).performClick();
        ExerciseView exercise = (ExerciseView) Screens.follow(overlay);
        for (int second = 0; second < 600 && !exercise.isFinishing(); second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // At the tenth simulated second a screenshot of the running exercise is written.
            if (second == 10)
                png(exercise, module);
            if (!exercise.isFinishing())
                player.play(exercise);
        }
        assertTrue(module + " did not end", exercise.isFinishing());
        ExercisePostScreen post = (ExercisePostScreen) Screens.follow(exercise);
        assertEquals(played + 1, StatisticsStore.numberModulePlayed(module));
        return post;
    }

    private static Map<String, String> lastResult(String module) {
        // Takes the last item the store's iteration gives; with no results for the module, the
        // first next() throws.
        Iterator<StatisticItem> it = StatisticsStore.dataForModule(module).iterator();
        StatisticItem last = it.next();
        while (it.hasNext())
            last = it.next();
        return last.getSettings();
    }

    /** Answers the questions in turn, right or wrong as given; in the reading test it first scrolls to the end. */
    private static class Reader implements Player {
        final String module;
        final boolean[] right;
        /**
         * asked counts answers given and indexes right; scrolls counts scroll holds and is read by
         * wpmTest.
         */
        int asked, scrolls;

        Reader(String module, boolean... right) {
            this.module = module;
            this.right = right;
        }

        public void play(ExerciseView exercise) {
            // The flipper's current page tells whether the questions are shown.
            View page = Screens.ofType(Screens.root(exercise), ViewFlipper.class).getCurrentView();
            if (page instanceof QandaView) {
                // Once every planned answer is given the player stays idle.
                if (asked == right.length)
                    return;
                ReaderModel model = (ReaderModel) exercise.getController().getModel();
                TextQuestion q = model.getText().getQuestions()[model.getCurrentQuestion()];
                // A wrong answer is the one after the correct one, wrapping round: with 4 answers
                // and the correct one at 3, (3 + 1) % 4 gives 0.
                int answer = right[asked] ? q.getCorrectAnswerAt() : (q.getCorrectAnswerAt() + 1) % q.getAnswers().length;
                // Answer buttons carry letters from A, so index 2 is button C.
                Button b = Screens.withText(page, "" + (char) ('A' + answer), Button.class);
                // Between questions the button may be absent or disabled; asked advances only on a
                // real click, so the same answer is tried again the next second.
                if (b != null && b.isEnabled()) {
                    if (asked == 0)
                        png(exercise, module + "-question");
                    b.performClick();
                    asked++;
                }
                return;
            }
            Button done = Screens.withText(Screens.root(exercise), L10N.loc("OverlayView_btn_fertig"), Button.class);
            // No Done button means nothing to act on this second.
            if (done == null)
                return;
            // A disabled Done means the text must still be scrolled, so the scroll button is held
            // instead.
            if (done.isEnabled()) {
                done.performClick();
                return;
            }
            // holds the scroll button beside it for half a second
            View scroll = ((ViewGroup) ((ViewGroup) done.getParent()).getChildAt(1)).getChildAt(0);
            long t = SystemClock.uptimeMillis();
            // The down and up events share the press start t and the up comes 500 ms later, with
            // the clock moved between them so the hold really lasts half a second.
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
            scrolls++;
        }
    }

    /** The post screen tells the share of right answers, as a whole percentage, and leads to no rank-up. */
    private static void told(ExercisePostScreen post, boolean passed, int percent) {
        // The passed flag picks the message and the percent fills it as text; 1 right of 3 gives
        // 33.
        String text = passed ? "WPMDETECTION_RESULT_CORRECT" : "WPMDETECTION_RESULT_SKIPPED";
        assertNotNull(Screens.withText(Screens.root(post), L10N.loc(text, new Object[] { "" + percent })));
        done(post);
        // No screen is started after Done, so no rank-up follows.
        assertNull(Screens.nextStarted(post));
    }

    /** Blocks split each line by its width; the last line is taken whole, as the others. */
    @Test
    public void blocksClusterTheLastLineAsAWhole() {
        PowerreaderClusteredText text = new PowerreaderClusteredText(PowerreaderClusteredText.PowerreaderMode.BLOCKS, 1000, 1000, 0, 20, 3);
        text.setText("one two three");
        // With these sizes "one two three" forms a single cluster.
        assertEquals(1, text.getClusters());
    }

    @Test
    public void powerReader() throws Exception {
        ActivityController<ExerciseOverlayView> c = overlay("PowerReader");
        ExerciseOverlayView o = c.get();
        tap(o, "SLMB_wpm");
        png(o, "PowerReader-wpm");
        // 26 plus steps bring the rate to the 500 checked after Done.
        pick(o, true, 26);
        done(o);
        assertEquals("500", value(o, "SLMB_wpm"));
        // flowing lines allow 1 to 3 lines (flowing words 2 to 4)
        tap(o, "PowerReader_lbl_anzeigemodus");
        tapRow(o, L10N.loc("PowerReader_seg_zeilen_fließend"));
        png(o, "PowerReader-mode");
        pick(o, true, 1);
        // One step up and one down leave the picker where it began, which the row shows as 2
        // lines.
        pick(o, false, 1);
        done(o);
        assertEquals("2 " + L10N.loc("PowerReader_seg_zeilen_fließend"), value(o, "PowerReader_lbl_anzeigemodus"));
        // the clipboard row, marked when the clipboard text is chosen; the bonus row
        ((ClipboardManager) o.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", "Some words to read from the clipboard."));
        tap(o, "SLMB_Text");
        Activity levels = Screens.follow(o);
        png(levels, "PowerReader-levels");
        // Before any choice the level 1 row is highlighted.
        assertTrue(highlighted(listRow(levels, L10N.loc("TextList_Difficulty", new Object[] { 1 }))));
        tapRow(levels, L10N.loc("pre_clipboard"));
        backTo(c, levels);
        assertEquals(L10N.loc("Clipboard"), value(o, "SLMB_Text"));
        tap(o, "SLMB_Text");
        levels = Screens.follow(o);
        // Once the clipboard text is chosen, reopening the chooser marks the clipboard row.
        assertTrue(highlighted(listRow(levels, L10N.loc("pre_clipboard"))));
        assertFalse(highlighted(listRow(levels, L10N.loc("bonustexts_extend_texts"))));
        tapRow(levels, L10N.loc("bonustexts_extend_texts"));
        assertTrue(Screens.follow(levels) instanceof BonusTextsActivity);
        // The bonus row opens BonusTextsActivity; the level screen is finished by the test before
        // the text is chosen again.
        levels.finish();
        // The first text of level 2 replaces the clipboard choice.
        chooseText(c, 2);

        // The power reader runs on its own timing, so this player does nothing.
        play(o, "PowerReader", new Player() {
            public void play(ExerciseView exercise) {
            }
        });
        Map<String, String> result = lastResult("PowerReader");
        assertEquals("500", result.get("wpm"));
        assertEquals("LINES", result.get("prmode"));
        assertEquals("2", result.get("textoption"));
        // The stored settings carry the rate, mode and text chosen above.
        assertEquals("2001", result.get("textindex"));
    }

    @Test
    public void comprehension() throws Exception {
        ExercisePostScreen post = play(overlay("Comprehension").get(), "Comprehension",
                new Reader("Comprehension", true, true, true));
        png(post, "Comprehension-post");
        assertEquals("3", lastResult("Comprehension").get("rightAnswers"));
        told(post, true, 100);

        post = play(overlay("Comprehension").get(), "Comprehension", new Reader("Comprehension", false, false, false));
        assertEquals("0", lastResult("Comprehension").get("rightAnswers"));
        assertEquals("3", lastResult("Comprehension").get("wrongAnswers"));
        // Three wrong answers give no passing message and 0 percent.
        told(post, false, 0);
    }

    @Test
    public void wpmTest() throws Exception {
        ActivityController<ExerciseOverlayView> c = overlay("WPMTest");
        // The reading test uses the first text of level 6.
        chooseText(c, 6);
        Reader reader = new Reader("WPMTest", true, true, true);
        ExercisePostScreen post = play(c.get(), "WPMTest", reader);
        // A positive scroll count shows Done stayed disabled until the text was scrolled.
        assertTrue(reader.scrolls > 0);
        png(post, "WPMTest-post");
        Map<String, String> result = lastResult("WPMTest");
        assertEquals("3", result.get("rightAnswers"));
        assertEquals("6001", result.get("textindex"));
        int wpm = Integer.parseInt(result.get("wpmDetected"));
        // The detected rate must be above 0 and below WpmTestModel.wpmCap.
        assertTrue(wpm > 0 && wpm < WpmTestModel.wpmCap);
        told(post, true, 100);

        post = play(overlay("WPMTest").get(), "WPMTest", new Reader("WPMTest", true, false, false));
        assertEquals("1", lastResult("WPMTest").get("rightAnswers"));
        assertEquals("2", lastResult("WPMTest").get("wrongAnswers"));
        png(post, "WPMTest-post-failed");
        // One right answer of three gives 33 percent, as a whole number, and no passing message.
        told(post, false, 33);
    }

    @Test
    public void leavingThePowerReaderMidwayStoresNothing() {
        ExerciseOverlayView o = overlay("PowerReader").get();
        Screens.withText(Screens.root(o), L10N.loc("OverlayView_btn_start")).performClick();
        // Start only records the intent, so the exercise is built from it with its own controller,
        // which the test can then destroy.
        ActivityController<PowerreaderView> c = Screens.build(PowerreaderView.class, Screens.nextStarted(o)).setup();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // After ten seconds of reading the screen is paused, stopped and destroyed; the following
        // 120 simulated seconds let any leftover timers run.
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals(0, StatisticsStore.numberModulePlayed("PowerReader"));
        // Nothing is stored and no further screen is started.
        assertNull(Screens.nextStarted(c.get()));
    }

    @Test
    public void rankUpFollowsThePostScreenWhenTheResultRaisesTheRank() throws Exception {
        User u = UserStore.getCurrentUser();
        // earlier results that leave the reading performance just under the first rank
        String[] modules = { "SentencesInput", "WordsInput", "LetterMixup" };
        int[] scores = { 200, 200, 100 };
        for (int i = 0; i < modules.length; i++)
            StatisticsStore.addNewItem(new StatisticItem(scores[i], u.getIdentifier(), modules[i], i, false, 0, 60, "en",
                    new HashMap<String, String>()));
        // Before the run the user is at rank 0.
        assertEquals(0, u.getRankIndex());
        // The same NumbersInput player as in ExerciseRunTest; run's check of exactly one result
        // holds because this test adds none for that module.
        ExercisePostScreen post = ExerciseRunTest.run("NumbersInput", new Player() {
            public void play(ExerciseView exercise) {
                Button one = Screens.withText(Screens.root(exercise), "1", Button.class);
                if (one != null && one.isEnabled())
                    for (char digit : ExerciseRunTest.visionModel(exercise).currentToken().toCharArray())
                        Screens.withText(Screens.root(exercise), "" + digit, Button.class).performClick();
            }
        });
        // The new result lifts the user to rank 1.
        assertEquals(1, u.getRankIndex());
        done(post);
        // Done on the post screen now starts the rank-up screen, which shows the name of rank 1.
        Activity rankUp = Screens.follow(post);
        assertTrue(rankUp instanceof RankUpView);
        assertNotNull(Screens.withText(Screens.root(rankUp), User.rankForIndex(1)));
        png(rankUp, "RankUp");
    }
}
