/*
 * Runs each warm-up with a start of 300 and a stop of 500 WpM stored as the module's settings. The
 * shown WpM label is collected through ExerciseRunTest.run's Player callback, and the sequence is
 * checked afterwards. leavingMidway leaves every warm-up after 1 s and after 8 s, then checks that
 * nothing is stored or started and nothing is left scheduled on the main looper.
 */
package com.cytevo.readingtrainer.exercises;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.Screens;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.L10N;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The warm-ups run on time to the post screen, their speed rising from the chosen start to the
 * chosen stop WpM; leaving one midway stores nothing and opens no post screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarmupRunTest {

    /**
     * These are the modules looped over in leavingMidway.
     */
    private static final String[] WARMUPS = {"CirclesWarmup", "ColumnsWarmup", "WordsWarmup", "NumbersWarmup", "SentencesWarmup"};

    @Before
    public void user() {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
    }

    /**
     * Plays the warm-up at a chosen 300-500 WpM to its stored result, reading the WpM label each
     * second: 300 at the start, rising by about 10 a second to 500 from 20 s on, the warm-up ending at 30 s.
     */
    private static void run(final String module, final int wpmLabel) throws Exception {
        // The speeds are stored as strings in the current user's settings for the module before
        // the run starts.
        Map<String, String> speed = new HashMap<String, String>();
        speed.put("startWPM", "300");
        speed.put("stopWPM", "500");
        UserStore.setSettingsForModule(UserStore.getCurrentUser(), speed, module);
        final List<Integer> shown = new ArrayList<Integer>();
        ExerciseRunTest.run(module, new ExerciseRunTest.Player() {
            public void play(ExerciseView exercise) {
                // Circles and columns show the speed in the score label, the other warm-ups in the
                // first hint label.
                String wpm = ((TextView) exercise.findViewById(wpmLabel)).getText().toString();
                // Empty or "0" labels are skipped, so shown.get(0) is the first real reading.
                if (!wpm.equals("") && !wpm.equals("0"))
                    shown.add(Integer.parseInt(wpm));
                // The screenshot is taken at the eighth reading.
                if (shown.size() == 8)
                    try {
                        Screens.savePng(exercise, new File("target/screens/" + module + ".png"));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
            }
        });
        // On failure the message lists every reading.
        assertEquals(module + " " + shown, 30, shown.size());
        assertEquals(300, (int) shown.get(0));
        // the memory warm-ups take a new speed with each item, whose length varies
        assertEquals(400, shown.get(10), 40);
        // The speed may hold between readings but never drop.
        for (int i = 1; i < 30; i++)
            assertTrue(module + " " + shown, shown.get(i) >= shown.get(i - 1));
        assertEquals(500, (int) shown.get(29));
    }

    @Test
    public void circles() throws Exception {
        run("CirclesWarmup", R.id.tvScoreLabel);
    }

    @Test
    public void columns() throws Exception {
        run("ColumnsWarmup", R.id.tvScoreLabel);
    }

    @Test
    public void words() throws Exception {
        run("WordsWarmup", R.id.tvHint1Label);
    }

    @Test
    public void numbers() throws Exception {
        run("NumbersWarmup", R.id.tvHint1Label);
    }

    @Test
    public void sentences() throws Exception {
        run("SentencesWarmup", R.id.tvHint1Label);
    }

    /** Leaving a warm-up in its countdown or while it runs: no timer then runs on, stores a result or opens the post screen. */
    @Test
    public void leavingMidway() throws Exception {
        for (String module : WARMUPS)
            for (int seconds : new int[] {1, 8}) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseOverlayView.class);
                intent.putExtra(ExerciseOverlayView.EXTRA_KEY_MODULE_ID, module);
                ExerciseOverlayView overlay = Screens.start(ExerciseOverlayView.class, intent);
                Screens.withText(Screens.root(overlay), L10N.loc("OverlayView_btn_start")).performClick();
                Intent next = Screens.nextStarted(overlay);
                // The started activity's class is loaded by name from the intent; the cast is
                // unchecked.
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> exercise = Screens.build(
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
                ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
                exercise.pause().stop().destroy();
                ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
                assertNull(module + " after " + seconds + " s", Screens.nextStarted(exercise.get()));
                assertEquals(module + " after " + seconds + " s", 0, StatisticsStore.numberModulePlayed(module));
                // After 60 idle seconds the main looper must have no task left to run, meaning no
                // timer was still posted.
                assertEquals(module + " after " + seconds + " s", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
            }
    }
}
