/*
 * Plays the selection modules by sending synthetic touches to their drawn field. play runs a
 * module through ExerciseRunTest.run. On the first call that finds the model running, it taps a
 * right element and then a wrong one and checks the score. On each later running call it taps one
 * right element. tap picks a screen point from the model's grid, or from the per-token click
 * rectangles for text search, and sends a down/up pair there in window coordinates. leavingMidway
 * starts WordSearch by hand, destroys it mid-page, and checks that the model is aborted with
 * nothing stored or started.
 */
package com.cytevo.readingtrainer.exercises;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cytevo.readingtrainer.Screens;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.selectionexercises.SelectionExerciseModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.SelectionExerciseViewField;
import com.cytevo.readingtrainer.exercises.selectionexercises.TextSearchModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.TextSearchViewField;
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
import java.util.concurrent.TimeUnit;

/**
 * The selection exercises take taps on their drawn field: a right element scores, a wrong one
 * does not, and the result is stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionRunTest {

    @Before
    public void user() {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
    }

    @Test
    public void wordPairs() throws Exception {
        play("WordPairs");
    }

    @Test
    public void letterJumble() throws Exception {
        play("LetterJumble");
    }

    @Test
    public void wordSearch() throws Exception {
        play("WordSearch");
    }

    @Test
    public void textSearch() throws Exception {
        play("TextSearch");
    }

    @Test
    public void numberSearch() throws Exception {
        play("NumberSearch");
    }

    @Test
    public void evenNumbers() throws Exception {
        play("EvenNumbers");
    }

    /** Leaving a running exercise midway stores nothing and opens no screen while the clock runs on. */
    @Test
    public void leavingMidway() throws Exception {
        // Starts the WordSearch overlay and presses its start button. The exercise activity is
        // then built from the intent the overlay started.
        ExerciseOverlayView overlay = Screens.start(ExerciseOverlayView.class, new Intent(RuntimeEnvironment.getApplication(),
                ExerciseOverlayView.class).putExtra(ExerciseOverlayView.EXTRA_KEY_MODULE_ID, "WordSearch"));
        Screens.withText(Screens.root(overlay), L10N.loc("OverlayView_btn_start")).performClick();
        Intent intent = Screens.nextStarted(overlay);
        ActivityController<? extends ExerciseView> screen = Screens.build(
                Class.forName(intent.getComponent().getClassName()).asSubclass(ExerciseView.class), intent);
        ExerciseView exercise = screen.setup().get();
        // Lets five seconds of main-looper time pass before the first tap.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        SelectionExerciseModel model = (SelectionExerciseModel) exercise.getController().getModel();
        // After two right taps one target is left, so the page is unfinished when the exercise is
        // left.
        tap(exercise, true);
        tap(exercise, true);
        assertEquals(1, model.getRemaining()); // the help timer runs
        // After destroying the screen, 120 more seconds pass. The model must then be ABORTED, no
        // next activity started and no play counted.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals(ExerciseModel.ExerciseState.ABORTED, model.state);
        assertNull(Screens.nextStarted(exercise));
        assertEquals(0, StatisticsStore.numberModulePlayed("WordSearch"));
    }

    /** Taps a right and a wrong element, then one right element a second until the time is up. */
    private static void play(final String module) throws Exception {
        // A one-element array lets the anonymous Player keep a count. Because of the
        // post-increment, taps[0] is 1 after the first running call.
        final int[] taps = {0};
        ExerciseRunTest.run(module, new ExerciseRunTest.Player() {
            public void play(ExerciseView exercise) {
                SelectionExerciseModel model = (SelectionExerciseModel) exercise.getController().getModel();
                // Calls during the countdown or after the run do nothing, so only running calls
                // are counted.
                if (model.state != ExerciseModel.ExerciseState.RUNNING)
                    return;
                // The screenshot is taken on the second running call, after some elements have
                // been found.
                if (taps[0]++ == 1)
                    try {
                        Screens.savePng(exercise, new File("target/screens/" + module + ".png"));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                tap(exercise, true);
                // On the first call only: one right tap must show exactly pointsPerElement, cut to
                // an int, as the score. The wrong tap that follows must leave the score unchanged
                // and count one wrong click.
                if (taps[0] == 1) {
                    String score = exercise.scoreLabel.getText().toString();
                    assertEquals("" + (int) model.pointsPerElement(), score);
                    tap(exercise, false);
                    assertEquals(score, exercise.scoreLabel.getText().toString());
                    assertEquals(1, model.getWrongClicks());
                }
            }
        });
        assertTrue(StatisticsStore.maxScoreForModule(module) > 50); // found on several pages
    }

    /**
     * Taps the shown field on a right element (an unfound target) or a wrong one (the plain
     * element farthest from every target, out of the targets' widened hit zones).
     */
    private static void tap(ExerciseView exercise, boolean right) {
        // The field is searched in the flipper's current page, so taps land on the page that is on
        // screen.
        SelectionExerciseViewField field = Screens.ofType(exercise.flipper.getCurrentView(), SelectionExerciseViewField.class);
        SelectionExerciseModel model = (SelectionExerciseModel) exercise.getController().getModel();
        Point at = null;
        // best starts at -1, so the first candidate is taken even at distance 0. Later wrong
        // candidates replace it only when strictly farther, so among equal distances the first one
        // wins.
        int best = -1;
        // For text search, a token's distance to the nearest search word is the larger of the x
        // and y gaps between click-rectangle centres, in pixels. For example, centres (100, 40)
        // and (130, 80) give max(30, 40) = 40. Search words are at distance 0 from themselves.
        if (field instanceof TextSearchViewField) {
            TextSearchModel text = (TextSearchModel) model;
            for (int t = 0; t < text.clusteredText.size(); t++) {
                Rect r = ((TextSearchViewField) field).getClickAnimationRect(t);
                int d = Integer.MAX_VALUE;
                for (int s = 0; s < text.clusteredText.size(); s++)
                    if (text.isSearchWord(text.clusteredText.tokens[s])) {
                        Rect q = ((TextSearchViewField) field).getClickAnimationRect(s);
                        d = Math.min(d, Math.max(Math.abs(q.centerX() - r.centerX()), Math.abs(q.centerY() - r.centerY())));
                    }
                // A right tap goes to the model's current search-word index. A wrong tap goes to
                // the token of more than two characters that lies farthest from every search word.
                if (right ? t == text.getSearchWordIndex() : d > best && text.clusteredText.tokens[t].length() > 2) {
                    best = d;
                    at = new Point(r.centerX(), r.centerY());
                }
            }
        } else
            for (int x = 0; x < model.nElementsX(); x++)
                for (int y = 0; y < model.nElementsY(); y++) {
                    int d = Integer.MAX_VALUE;
                    for (int sx = 0; sx < model.nElementsX(); sx++)
                        for (int sy = 0; sy < model.nElementsY(); sy++)
                            if (model.objectSpecialAt(sx, sy) && !model.objectFoundAt(sx, sy))
                                d = Math.min(d, Math.max(Math.abs(sx - x), Math.abs(sy - y)));
                    // For a right tap every unfound target matches, so the last one in loop order
                    // wins. For a wrong tap only plain elements count, and the farthest one is
                    // kept.
                    if (right ? d == 0 : d > best && !model.objectSpecialAt(x, y)) {
                        best = d;
                        // The tap point is the centre of the chosen cell, in the field's own
                        // coordinates.
                        at = new Point((int) (field.getX(x) + field.getRectWidth() / 2), (int) (field.getY(y) + field.getRectHeight() / 2));
                    }
                }
        int[] window = new int[2];
        // The field's position in the window is added to the point, because the events are sent to
        // the root view.
        field.getLocationInWindow(window);
        View root = Screens.root(exercise);
        // Down and up share one timestamp and go through the root view, so the view hierarchy
        // routes them to the field as a tap. Each event is recycled after it is sent.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, window[0] + at.x, window[1] + at.y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
