/*
 * Exercises the training screen: the training-plan box across units, breaks and progress, help
 * overlays and when they show, and the rating dialog's answers. It also covers the statistics tab
 * per exercise and the tab host and pager widgets. Each scenario creates a fresh user through the
 * helper, which also makes that user current, and starts a new TrainingView, since the screen
 * reads plan progress and flags only when built or resumed. Looper idling stands in for animation
 * frames and timers, with 600 ms used after tab and page changes to let their animations finish.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.StatisticItem;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.ExerciseOverlayView;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.meta.Exercise;
import com.cytevo.readingtrainer.meta.ExerciseFactory;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.TrainingPlan;
import com.cytevo.readingtrainer.meta.gui.HelpOverlay;
import com.cytevo.readingtrainer.meta.gui.ResultChart;
import com.cytevo.readingtrainer.meta.gui.SLMBStarsView;
import com.cytevo.readingtrainer.meta.gui.SLMBTabHost;
import com.cytevo.readingtrainer.meta.gui.SLMBViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingViewTest {

    /**
     * Creates the user, makes it current and sets its plan progress before any screen starts,
     * since the screen reads both when built.
     */
    private static User user(String name, int progress) {
        UserStore.setCurrentUser(UserStore.createUser(name));
        UserStore.getCurrentUser().setTrainingPlagProgress(progress);
        return UserStore.getCurrentUser();
    }

    private static String name(String module) {
        return ExerciseFactory.Instance.getTPExerciseByModulename(module).getName();
    }

    private static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the view's animation (a help overlay's fade) for half a second, as its frames would. */
    private static void animate(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        // Two calls to getTransformation, 500 ms apart, run the fade to its end.
        // clearDisappearingChildren then drops the view the parent keeps drawing during the fade,
        // so the overlay is really gone from the tree.
        for (int i = 0; i < 2; i++, idle(500))
            v.getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
        parent.clearDisappearingChildren();
    }

    /** The training-plan box shows the exercise, its number in the unit and the unit. */
    private static void assertBox(View root, String module, int index, int unit) {
        assertNotNull(Screens.withText(root, name(module)));
        // The index is shown out of a fixed 8 exercises per unit.
        assertNotNull(Screens.withText(root, L10N.loc("trainingplan_exercise_index", new String[]{"" + index, "8"})));
        assertNotNull(Screens.withText(root, L10N.loc("ExerciseListView_lbl_Einheit", new Object[]{unit})));
    }

    /** The shown training-plan box button (the box flips to a new page when the plan moves on). */
    private static View box(View root) {
        // Invisible subtrees are skipped, so the hidden old page left after a flip is not found;
        // the search is depth-first and returns the first visible view tagged "TP".
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if ("TP".equals(root.getTag()))
            return root;
        View found = null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found = box(((ViewGroup) root).getChildAt(i));
        return found;
    }

    /** The value shown right of a statistics label. */
    static String stat(View root, String key) {
        TextView label = Screens.withText(root, L10N.loc(key));
        ViewGroup box = (ViewGroup) label.getParent();
        // Assumes the value is the label's next sibling in the same parent; a layout that moves it
        // breaks this helper.
        return ((TextView) box.getChildAt(box.indexOfChild(label) + 1)).getText().toString();
    }

    @Test
    public void planBoxShowsUnitExerciseBreakHelpAndRating() throws Exception {
        user("Anna", 0);
        TrainingView first = Screens.start(TrainingView.class, null);
        View root = Screens.root(first);
        Screens.savePng(first, new File("target/screens/TrainingView_help.png"));
        Button statistics = Screens.withText(root, L10N.loc("ExerciseListView_lbl_Statistik"), Button.class);
        // The statistics button takes exactly half its parent's width.
        assertEquals(((View) statistics.getParent()).getWidth() / 2, statistics.getWidth());
        assertNotNull(Screens.withText(root, L10N.loc("ExerciseListView_lbl_Trainingsplan")));
        assertBox(root, TrainingPlan.Instance.getCurrentModule().module, 1, 1);
        assertEquals("WPMTest", TrainingPlan.Instance.getCurrentModule().module);
        HelpOverlay help = Screens.ofType(root, HelpOverlay.class);
        assertNotNull(Screens.withText(help, L10N.loc("HelpOverlay_beginTraining_Title")));
        help.performClick();
        animate(help);
        assertNull(Screens.ofType(root, HelpOverlay.class));

        // a unit done before its break is over: the box counts down, then offers unit 2
        User u = user("Ben", 8);
        u.setFlag("NextUnitStarts", "" + (System.currentTimeMillis() + 9 * 60 * 1000));
        TrainingView pause = Screens.start(TrainingView.class, null);
        root = Screens.root(pause);
        Screens.savePng(pause, new File("target/screens/TrainingView_break.png"));
        assertNotNull(Screens.withText(root, L10N.loc("Trainingsplan_break_head")));
        assertNotNull(Screens.withText(root, "Next exercise in 00:10:01"));
        assertFalse(box(root).isEnabled());
        assertNotNull(Screens.withText(Screens.ofType(root, HelpOverlay.class), L10N.loc("HelpOverlay_statistics_Title")));
        // Moving the start into the past and idling 3 s lets the countdown tick and flip the box
        // to unit 2's first exercise, now enabled.
        u.setFlag("NextUnitStarts", "" + (System.currentTimeMillis() - 1000));
        idle(3000);
        assertBox(root, "CirclesWarmup", 1, 2);
        assertTrue(box(root).isEnabled());
        // an overlay gone with its screen holds off no later one shown with the hide flag
        ActivityController<TrainingView> left = Screens.build(TrainingView.class, null).setup();
        assertNotNull(Screens.ofType(Screens.root(left.get()), HelpOverlay.class));
        left.pause().stop().destroy();
        RelativeLayout layer = new RelativeLayout(pause);
        new HelpOverlay(pause, "Tip", "Text", 0, 0, false).showOver(layer, false, true);
        assertEquals(1, layer.getChildCount());
        // the statistics tip shows until the statistics tab was opened once
        Screens.withText(root, L10N.loc("ExerciseListView_lbl_Statistik"), Button.class).performClick();
        assertNull(Screens.ofType(Screens.root(Screens.start(TrainingView.class, null)), HelpOverlay.class));

        // the rating dialog at its progress, 48 at first: "Later" asks again 16 on, "OK" rates, "Cancel" stops asking
        User c = user("Cleo", 48);
        AppSettingsStore.setFlag("appraterStatus", "");
        // Each pair is the button label and the status flag it must leave. Traced: "Later" at 48
        // stores "64" and progress is set to 64, so the next start asks again. "OK" stores "-2"
        // and opens the store; the flag is cleared and progress reset to 48. "Cancel" stores "-1",
        // and the last start then opens no new dialog.
        String[][] answers = {{"RATER_RATE_LATER", "64"}, {"SLMB_ok", "-2"}, {"SLMB_abort", "-1"}};
        Dialog rater = null;
        for (int i = 0; i < 3; i++) {
            TrainingView screen = Screens.start(TrainingView.class, null);
            // Each round must open a new dialog, not leave the previous one as the latest.
            assertNotSame(rater, ShadowDialog.getLatestDialog());
            rater = ShadowDialog.getLatestDialog();
            View dialog = rater.getWindow().getDecorView();
            assertNotNull(Screens.withText(dialog, L10N.loc("RATER_MESSAGE_TITLE")));
            if (i == 0) {
                // The dialog has its own window, so it is drawn into a bitmap directly rather than
                // through the activity screenshot.
                Bitmap shot = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
                dialog.draw(new Canvas(shot));
                shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screens/TrainingView_rater.png"));
            }
            Screens.withText(dialog, L10N.loc(answers[i][0])).performClick();
            assertFalse(rater.isShowing());
            assertEquals(answers[i][1], AppSettingsStore.getFlag("appraterStatus"));
            if (i == 1)
                assertEquals(Intent.ACTION_VIEW, Screens.nextStarted(screen).getAction());
            c.setTrainingPlagProgress(i == 0 ? 64 : 48);
            if (i == 1)
                AppSettingsStore.setFlag("appraterStatus", "");
        }
        Screens.start(TrainingView.class, null);
        assertSame(rater, ShadowDialog.getLatestDialog());
    }

    @Test
    public void statisticsTabShowsTheChosenExerciseAndTilesOpenWithProgress() throws Exception {
        User u = user("Dora", 72);
        long time = System.currentTimeMillis();
        // Times rise by a second per item, fixing chart order; the three WordPairs scores give 3
        // runs, maximum 90 and average 200/3 = 66.67, shown as "66".
        for (float score : new float[]{40, 90, 70})
            StatisticsStore.addNewItem(new StatisticItem(score, u.getIdentifier(), "WordPairs", time += 1000, false, 72, 60, "en", new HashMap<String, String>()));
        StatisticsStore.addNewItem(new StatisticItem(55, u.getIdentifier(), "EvenNumbers", time += 1000, false, 72, 60, "en", new HashMap<String, String>()));

        TrainingView screen = Screens.start(TrainingView.class, null);
        View root = Screens.root(screen);
        HelpOverlay help = Screens.ofType(root, HelpOverlay.class);
        help.performClick();
        animate(help);
        assertNull(Screens.ofType(root, HelpOverlay.class));
        // At progress 72 these three tiles are open and the other five are locked.
        for (String module : new String[]{"WordPairs", "NumberSearch", "EvenNumbers"})
            assertTrue(module, root.findViewWithTag(module).isEnabled());
        for (String module : new String[]{"LetterMixup", "WordsInput", "SentencesInput", "WPMTest", "Comprehension"})
            assertFalse(module, root.findViewWithTag(module).isEnabled());

        // on the training tab a tile starts its exercise
        root.findViewWithTag("WordPairs").performClick();
        Intent started = Screens.nextStarted(screen);
        assertEquals("WordPairs", started.getStringExtra("moduleId"));
        // A tile start is not a training-plan run, unlike the plan box's start, which sets isTp to
        // true.
        assertFalse(started.getBooleanExtra("isTp", true));

        // on the statistics tab it shows the exercise's results
        Screens.withText(root, L10N.loc("ExerciseListView_lbl_Statistik"), Button.class).performClick();
        idle(600);
        // Until a tile is picked, the statistics tab shows the localized placeholder for no
        // exercise chosen.
        assertNotNull(Screens.withText(root, L10N.loc("ExerciseListView_lbl_Statistik_keine_\u00dcbung_gew\u00e4hlt")));
        root.findViewWithTag("WordPairs").performClick();
        idle(600);
        assertNull(Screens.withText(root, L10N.loc("ExerciseListView_lbl_Statistik_keine_\u00dcbung_gew\u00e4hlt")));
        Screens.savePng(screen, new File("target/screens/TrainingView_statistics.png"));
        assertEquals("3", stat(root, "Statistics_lbl_total_runs"));
        assertEquals("90", stat(root, "Statistics_lbl_maxScore"));
        assertEquals("66", stat(root, "Statistics_lbl_avgScore"));
        assertEquals("[40.0, 90.0, 70.0]", Arrays.toString(LeseLeistungTest.chart(root)));
        // The tile, the graph panel and the numbers panel must show the same star count for the
        // best score.
        assertEquals(4, LeseLeistungTest.filledStars((View) root.findViewWithTag("WordPairs").getParent()));
        View graph = (View) Screens.ofType(root, ResultChart.class).getParent();
        assertNotNull(Screens.withText(graph, "90"));
        assertEquals(4, LeseLeistungTest.filledStars(Screens.ofType(graph, SLMBStarsView.class)));
        View numbers = (View) Screens.withText(root, L10N.loc("Statistics_lbl_maxScore")).getParent();
        assertEquals(4, LeseLeistungTest.filledStars(Screens.ofType(numbers, SLMBStarsView.class)));
        Screens.withText(root, L10N.loc("ExerciseListView_btn_Statistik_zur_\u00dcbung")).performClick();
        assertEquals("WordPairs", Screens.nextStarted(screen).getStringExtra("moduleId"));

        // the second page of tiles
        ((ViewPager) root.findViewWithTag("EvenNumbers").getParent().getParent().getParent()).setCurrentItem(1);
        idle(600);
        root.findViewWithTag("EvenNumbers").performClick();
        idle(600);
        Screens.savePng(screen, new File("target/screens/TrainingView_page2.png"));
        assertEquals("1", stat(root, "Statistics_lbl_total_runs"));
        assertEquals("55", stat(root, "Statistics_lbl_maxScore"));
        assertEquals("[55.0]", Arrays.toString(LeseLeistungTest.chart(root)));
    }

    /** A tab host animated from its first tab shows it and takes clicks; a pager pages past its offscreen window and back. */
    @Test
    public void animatedTabHostAndPagerBeyondItsWindow() {
        user("Fritz", 1);
        TrainingView screen = Screens.start(TrainingView.class, null);
        SLMBTabHost tabs = new SLMBTabHost(screen, 60, 0, 60, 20);
        tabs.animateTabchange = true;
        View first = new View(screen);
        tabs.addTab(first, "A");
        tabs.addTab(new View(screen), "B");
        assertEquals(View.VISIBLE, first.getVisibility());
        // The first tab is shown at once without an animation, even with tab animation turned on.
        assertNull(first.getAnimation());
        Screens.withText(tabs, "B", Button.class).performClick();
        assertEquals(1, tabs.getSelectedTab());

        View[] pages = new View[5];
        View[] marks = new View[5];
        for (int i = 0; i < 5; i++) {
            pages[i] = new TextView(screen);
            marks[i] = new View(screen);
        }
        SLMBViewPager pager = new SLMBViewPager(screen, pages, marks);
        screen.addContentView(pager, new ViewGroup.LayoutParams(400, 300));
        idle(600);
        ViewPager inner = (ViewPager) pager.getChildAt(0);
        // Paging out to 4 and back to 0 without smooth scroll must reattach page 0 to the inner
        // pager and detach page 4, which is now outside the offscreen window.
        for (int page : new int[] {1, 2, 3, 4, 0}) {
            inner.setCurrentItem(page, false);
            idle(600);
        }
        assertSame(inner, pages[0].getParent());
        assertNull(pages[4].getParent());
    }

    @Test
    public void planBoxStartsTheUnitsCurrentExerciseAndMovesOnAfterIt() throws Exception {
        user("Emil", 1);
        ActivityController<TrainingView> controller = Screens.build(TrainingView.class, null).setup();
        // Runs tasks already due so the box shows its initial content before it is read.
        idle(0);
        View root = Screens.root(controller.get());
        Exercise current = TrainingPlan.Instance.getCurrentModule();
        // Progress 1 means the plan's second exercise of unit 1.
        assertBox(root, current.module, 2, 1);
        box(root).performClick();
        ExerciseOverlayView overlay = (ExerciseOverlayView) Screens.follow(controller.get());
        assertEquals(current.module, overlay.getIntent().getStringExtra("moduleId"));
        assertTrue(overlay.getIntent().getBooleanExtra("isTp", false));
        assertNotNull(Screens.withText(Screens.root(overlay), current.getTitle()));
        Screens.withText(Screens.root(overlay), L10N.loc("OverlayView_btn_start")).performClick();
        ExerciseView exercise = (ExerciseView) Screens.follow(overlay);
        assertEquals(current.getViewClass(), exercise.getClass());
        // Up to 60 simulated seconds are allowed for the exercise to finish on its own, after
        // which progress must have moved from 1 to 2.
        for (int second = 0; second < 60 && !exercise.isFinishing(); second++)
            idle(1000);
        assertEquals(2, UserStore.getCurrentUser().getTrainingPlanProgress());

        // Pausing and resuming makes the screen reread progress, so the box moves on to the third
        // exercise.
        controller.pause().resume();
        idle(1000);
        assertBox(root, TrainingPlan.Instance.getCurrentModule().module, 3, 1);
        assertEquals("LetterJumble", TrainingPlan.Instance.getCurrentModule().module);
    }
}
