/*
 * Plays an exercise from its overlay to the post screen under Robolectric, moving the clock one
 * second at a time and letting a Player answer whatever the exercise shows. The static run and
 * visionModel helpers are also used by ReaderRunTest. Each test first makes a new user current,
 * and run checks that the module then has exactly one stored result.
 */
package com.cytevo.readingtrainer.exercises;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.cytevo.readingtrainer.Screens;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.meta.L10N;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Each exercise runs from its overlay to the post screen, and its result is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseRunTest {

    /**
     * A Player is called once per simulated second while the exercise runs, so it must do nothing
     * when no answer is awaited.
     */
    interface Player {
        /** Answers what the exercise shows now, if it waits for an answer. */
        void play(ExerciseView exercise);
    }

    @Before
    public void user() {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
    }

    /** Opens the module's overlay, starts the exercise and plays it to the post screen. */
    static ExercisePostScreen run(String module, Player player) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseOverlayView.class);
        intent.putExtra(ExerciseOverlayView.EXTRA_KEY_MODULE_ID, module);
        ExerciseOverlayView overlay = Screens.start(ExerciseOverlayView.class, intent);
        Screens.withText(Screens.root(overlay), L10N.loc("OverlayView_btn_start")).performClick();
        ExerciseView exercise = (ExerciseView) Screens.follow(overlay);
        // Up to 600 simulated seconds; advancing the looper moves the clock, so the exercise's
        // timers fire without real waiting.
        for (int second = 0; second < 600 && !exercise.isFinishing(); second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Finishing is checked again after the clock moves, so the player never acts on a
            // finished screen.
            if (!exercise.isFinishing())
                player.play(exercise);
        }
        assertTrue(module + " did not end", exercise.isFinishing());
        Activity post = Screens.follow(exercise);
        // Exactly one stored result is expected, which holds only if the module had none before
        // this run.
        assertEquals(1, StatisticsStore.numberModulePlayed(module));
        return (ExercisePostScreen) post;
    }

    static VisionExerciseModel visionModel(ExerciseView exercise) {
        // The cast holds only for vision exercises, whose model gives the token now shown.
        return (VisionExerciseModel) exercise.getController().getModel();
    }

    @Test
    public void numbersInput() throws Exception {
        run("NumbersInput", new Player() {
            public void play(ExerciseView exercise) {
                // An enabled "1" button is taken as the sign that input is awaited; then each
                // digit of the token is pressed, so token "42" presses 4 then 2.
                Button one = Screens.withText(Screens.root(exercise), "1", Button.class);
                if (one != null && one.isEnabled())
                    for (char digit : visionModel(exercise).currentToken().toCharArray())
                        Screens.withText(Screens.root(exercise), "" + digit, Button.class).performClick();
            }
        });
        // A positive best score shows that the entered digits were counted.
        assertTrue(StatisticsStore.maxScoreForModule("NumbersInput") > 0);
    }
}
