/*
 * Checks the reading-performance screen LeseLeistung2 against stored results. store writes
 * StatisticItems for the current user with rising timestamps. row, chart and filledStars read the
 * shown values, the chart's private scores and the yellow stars. The first test stores hand-picked
 * results and checks each row, the chart and its animation layers; the second fills the stores
 * with StatsGenerator and checks the same screen and the training statistics against formulas.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.StatisticItem;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.ExerciseFactory;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.ResultChart;
import com.cytevo.readingtrainer.meta.gui.SLMBStarsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeseLeistungTest {

    /**
     * Each store call adds 1000 ms, so every item gets its own later timestamp, in the order
     * stored.
     */
    private static long time = System.currentTimeMillis();

    /** Stores a finished play of the current user as ExerciseController.exportStatistics does. */
    private static void store(String module, float score, String... settings) {
        // Settings come as key, value pairs, so their number must be even.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < settings.length; i += 2)
            map.put(settings[i], settings[i + 1]);
        User u = UserStore.getCurrentUser();
        StatisticsStore.addNewItem(new StatisticItem(score, u.getIdentifier(), module, time += 1000, true,
                u.getTrainingPlanProgress(), 400, u.getCurrentLanguage(), map));
    }

    /** The value shown left of the row's label. */
    private static String row(View root, String key) {
        TextView label = Screens.withText(root, L10N.loc(key));
        ViewGroup box = (ViewGroup) label.getParent();
        // The value's TextView sits just before the label in the same parent, at the label's index
        // minus one.
        return ((TextView) box.getChildAt(box.indexOfChild(label) - 1)).getText().toString();
    }

    static float[] chart(View root) throws Exception {
        // Reads the private scores array of the first ResultChart by reflection.
        Field scores = ResultChart.class.getDeclaredField("scores");
        scores.setAccessible(true);
        return (float[]) scores.get(Screens.ofType(root, ResultChart.class));
    }

    static int filledStars(View v) {
        // Counts a view that is a YellowStar, then recurses into every child of a group.
        int n = v instanceof SLMBStarsView.YellowStar ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                n += filledStars(((ViewGroup) v).getChildAt(i));
        return n;
    }

    @Test
    public void scoreChartStarsAndRowsFollowTheStoredResults() throws Exception {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
        // With progress 17, the unit row is 17 / 8 + 1 = 3, matching the assert below.
        UserStore.getCurrentUser().setTrainingPlagProgress(17);
        store("WordPairs", 160);       // dampened 112, score 9
        store("SentencesInput", 150);  // 105 * 2, score 27
        store("WordsInput", 140);      // 98 * 1.4, score 39
        store("LetterMixup", 130);     // 91 * 1.2, score 48
        store("NumbersInput", 110);    // 77, score 55
        store("LetterJumble", 20);     // 14, under 30
        store("CirclesWarmup", 50);
        store("WPMTest", 0, "wpmDetected", "300", "rightAnswers", "3", "wrongAnswers", "1");
        store("WPMTest", 0, "wpmDetected", "200", "rightAnswers", "1", "wrongAnswers", "3");

        LeseLeistung2 screen = Screens.start(LeseLeistung2.class, null);
        View root = Screens.root(screen);
        // Three seconds of looper time let the chart's animations run before anything is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Screens.savePng(screen, new File("target/screens/LeseLeistung2.png"));
        // the line and the score circle are drawn by the chart's animation layers
        for (String layer : new String[] { "graphLayer", "pointCircle" }) {
            Field field = ResultChart.class.getDeclaredField(layer);
            field.setAccessible(true);
            View view = (View) field.get(Screens.ofType(root, ResultChart.class));
            // A layer with no width or height after layout would draw nothing.
            assertTrue(layer, view.getWidth() > 0 && view.getHeight() > 0);
        }
        assertNotNull(Screens.withText(root, "55"));
        assertEquals(3, filledStars(Screens.ofType(root, SLMBStarsView.class)));
        // The chart rises with the first five results, as the comments above give, and holds at 55
        // to its eighth point.
        assertEquals("[9.0, 27.0, 39.0, 48.0, 55.0, 55.0, 55.0, 55.0]", Arrays.toString(chart(root)));
        assertEquals(L10N.loc("rank_1"), row(root, "Leseleistung_Stats_Rang"));
        // The two WPM tests' 3 of 4 and 1 of 4 right answers match the 50% average two rows down.
        assertEquals("3", row(root, "Leseleistung_Stats_Unit"));
        assertEquals("300", row(root, "Leseleistung_Stats_Average_WpM"));
        assertEquals("50%", row(root, "Leseleistung_Stats_Average_Merkleistung"));
        assertEquals("9", row(root, "Leseleistung_Stats_Completed"));
        // WordPairs has the highest stored score, 160, and LetterJumble the lowest among the
        // exercises, 20.
        assertEquals(ExerciseFactory.Instance.getTPExerciseByModulename("WordPairs").getName(), row(root, "Leseleistung_Stats_BestScore"));
        assertEquals(ExerciseFactory.Instance.getTPExerciseByModulename("LetterJumble").getName(), row(root, "Leseleistung_Stats_WorstScore"));
        assertEquals("01:00:00", row(root, "Leseleistung_Stats_TotalTime"));

        // scores set again move the star and the circle with the graph
        ResultChart chart = Screens.ofType(root, ResultChart.class);
        // New scores must move the star and the circle: after a second of animation, each layer's
        // position equals the margins it was laid out with.
        chart.setScores(new float[] { 60, 20 });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (String layer : new String[] { "highScoreStar", "pointCircle" }) {
            Field field = ResultChart.class.getDeclaredField(layer);
            field.setAccessible(true);
            View view = (View) field.get(chart);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            assertEquals(layer, params.leftMargin, view.getLeft());
            assertEquals(layer, params.topMargin, view.getTop());
        }
    }

    @Test
    public void generatedStatsFillTheStatisticsScreensOnce() throws Exception {
        UserStore.setCurrentUser(UserStore.createUser("Ben"));
        // Calling the generator twice must not add results, which the unchanged progress shows.
        StatsGenerator.generateStats();
        int progress = UserStore.getCurrentUser().getTrainingPlanProgress();
        StatsGenerator.generateStats();
        assertEquals(progress, UserStore.getCurrentUser().getTrainingPlanProgress());

        LeseLeistung2 screen = Screens.start(LeseLeistung2.class, null);
        View root = Screens.root(screen);
        Screens.savePng(screen, new File("target/screens/LeseLeistung2_generated.png"));
        // one result per step of progress, and a WPM-Test besides each of the eight comprehension tests
        assertEquals("" + (progress + 8), row(root, "Leseleistung_Stats_Completed"));
        // For example, progress 17 gives unit 17 / 8 + 1 = 3.
        assertEquals("" + (progress / 8 + 1), row(root, "Leseleistung_Stats_Unit"));
        float[] chart = chart(root);
        assertEquals(progress + 8, chart.length);
        int score = (int) chart[chart.length - 1];
        assertNotNull(Screens.withText(root, "" + score));
        // The rank index is 0 below 50, (score − 50) / 10 + 1 up to 129, else 9; for example, 55
        // gives (55 − 50) / 10 + 1 = 1.
        assertEquals(User.rankForIndex(score < 50 ? 0 : score < 130 ? (score - 50) / 10 + 1 : 9), row(root, "Leseleistung_Stats_Rang"));
        assertTrue(Integer.parseInt(row(root, "Leseleistung_Stats_Average_WpM")) >= 240);
        // The average must be between 50% and 100%.
        assertTrue(row(root, "Leseleistung_Stats_Average_Merkleistung").matches("([5-9]\\d|100)%"));
        assertNotEquals("-", row(root, "Leseleistung_Stats_WorstScore"));

        TrainingView training = Screens.start(TrainingView.class, null);
        root = Screens.root(training);
        // The statistics button is searched for as a Button, so a label with the same text is
        // skipped.
        Screens.withText(root, L10N.loc("ExerciseListView_lbl_Statistik"), Button.class).performClick();
        root.findViewWithTag("WordPairs").performClick();
        // The WordPairs chart must hold one point per run, and more than one.
        assertEquals("" + chart(root).length, TrainingViewTest.stat(root, "Statistics_lbl_total_runs"));
        assertTrue(chart(root).length > 1);

        // the generated comprehension tests are read as real ones: all eight count, the last is the best
        root.findViewWithTag("Comprehension").performClick();
        assertEquals(8, chart(root).length);
        assertEquals("" + UserStore.getCurrentUser().getCurrentWPM(), TrainingViewTest.stat(root, "Statistics_lbl_maxScore"));
    }
}
