/*
 * Drives each remembering module through ExerciseRunTest.run, with a Player callback that receives
 * the exercise view. While the input field is hidden the callback only takes a screenshot of a
 * newly shown token. Once the input shows, it records the right answer and the current score,
 * types an answer and submits it, then checks the feedback. The third answer is wrong. The lists
 * filled by the callback are checked after the run, together with the stored statistics. A
 * separate test leaves exercises through their activity controller and checks that nothing moves
 * on afterwards.
 */
package com.cytevo.readingtrainer.exercises;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.Screens;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.lettermixup.LetterMixupModel;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The remembering exercises run from their overlay to the post screen, answered by typing: the third
 * answer wrong, the others right. Leaving one midway stops its item timers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RememberingRunTest {

    @Before
    public void user() {
        // Every test needs a current user, because the checks read per-module statistics through
        // StatisticsStore.
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
    }

    @Test
    public void wordsInput() throws Exception {
        play("WordsInput");
    }

    @Test
    public void sentencesInput() throws Exception {
        play("SentencesInput");
    }

    @Test
    public void letterMixup() throws Exception {
        List<String> rights = play("LetterMixup");
        // a missed word comes again until it is solved
        assertEquals(rights.get(2), rights.get(3));
    }

    /**
     * Plays the module, checks each answer's feedback and the score after it, and returns the right
     * answers in order.
     */
    private static List<String> play(final String module) throws Exception {
        // For the letter mix-up the shown token is not the answer. The answer is read from the
        // model's private realToken field, and the shown token is typed as the wrong third answer.
        final boolean mixup = module.equals("LetterMixup");
        // Both lists grow by one per answered item, so an item's index is its number counted from
        // 0.
        final List<String> rights = new ArrayList<String>(), scores = new ArrayList<String>();
        ExerciseRunTest.run(module, new ExerciseRunTest.Player() {
            public void play(ExerciseView exercise) {
                View root = Screens.root(exercise);
                EditText input = Screens.ofType(root, EditText.class);
                String shown = ExerciseRunTest.visionModel(exercise).currentToken();
                // A hidden input means an item is being shown. A screenshot is saved only if the
                // token is on screen and has not been answered yet; the callback then returns to
                // wait.
                if (input.getVisibility() != View.VISIBLE) {
                    if (!rights.contains(shown) && Screens.withText(root, shown) != null)
                        Screens.savePng(exercise, new File("target/screens/" + module + "-shown" + ".png"));
                    return;
                }
                // n is read before the add, so it counts the answers already given: 0 for the
                // first, 2 for the third.
                int n = rights.size();
                String right = mixup ? (String) get(exercise.getController().getModel(), LetterMixupModel.class, "realToken") : shown;
                rights.add(right);
                // The score is read before answering, so scores.get(k) holds the score as it stood
                // before answer k.
                scores.add(((TextView) exercise.findViewById(R.id.tvScoreLabel)).getText().toString());
                // The third answer (n == 2) is the wrong one: the shown token for the mix-up,
                // "zzz" for the others.
                input.setText(n != 2 ? right : mixup ? shown : "zzz");
                if (n == 0)
                    Screens.savePng(exercise, new File("target/screens/" + module + "-typed" + ".png"));
                // The second answer is submitted through the keyboard's done action and the others
                // through the ok button, so both paths are exercised.
                if (n == 1)
                    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
                else
                    Screens.withText(root, L10N.loc("SLMB_ok")).performClick();
                // Either way of submitting must hide the input at once.
                assertNotEquals(View.VISIBLE, input.getVisibility());
                // the right answer is shown, except after a letter mix-up miss, where the crosses slide in
                assertEquals(n != 2 || !mixup, Screens.withText(root, right) != null);
                if (n == 0 || n == 2)
                    Screens.savePng(exercise, new File("target/screens/" + module + "-answer" + n + ".png"));
            }
        });
        // scores.get(2) is taken after two right answers, so it must be above the starting score
        // in scores.get(0).
        assertTrue(Integer.parseInt(scores.get(2)) > Integer.parseInt(scores.get(0)));
        assertEquals("the wrong answer scores nothing", scores.get(2), scores.get(3));
        assertTrue(StatisticsStore.maxScoreForModule(module) > 0);
        return rights;
    }

    @Test
    public void leavingMidwayStopsTheItemTimers() throws Exception {
        // the input exercise is left while its feedback blinks, the warm-up while it shows items
        for (String module : new String[] { "WordsInput", "WordsWarmup" }) {
            ActivityController<ExerciseView> screen = open(module);
            ExerciseView exercise = screen.get();
            EditText input = Screens.ofType(Screens.root(exercise), EditText.class);
            // Advances the main looper one second at a time, up to 20 s, until the input appears.
            // If it never appears, the module is left while it still shows items.
            for (int second = 0; second < 20 && input.getVisibility() != View.VISIBLE; second++)
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            if (input.getVisibility() == View.VISIBLE) {
                // A wrong answer puts the exercise into its feedback phase before it is left.
                input.setText("zzz");
                Screens.withText(Screens.root(exercise), L10N.loc("SLMB_ok")).performClick();
            }
            // The token is taken just before leaving. After 60 more seconds it must be unchanged,
            // the input still hidden and no play stored.
            String token = ExerciseRunTest.visionModel(exercise).currentToken();
            screen.pause().stop().destroy();
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            assertEquals(module, token, ExerciseRunTest.visionModel(exercise).currentToken());
            assertNotEquals(View.VISIBLE, input.getVisibility());
            assertEquals(0, StatisticsStore.numberModulePlayed(module));
        }
    }

    /** Opens the module's exercise from its overlay and keeps its controller, to leave it as Android does. */
    @SuppressWarnings("unchecked")
    private static ActivityController<ExerciseView> open(String module) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseOverlayView.class);
        intent.putExtra(ExerciseOverlayView.EXTRA_KEY_MODULE_ID, module);
        ExerciseOverlayView overlay = Screens.start(ExerciseOverlayView.class, intent);
        Screens.withText(Screens.root(overlay), L10N.loc("OverlayView_btn_start")).performClick();
        Intent next = Screens.nextStarted(overlay);
        // The overlay's start button starts an activity whose class is named in the started
        // intent. That class is loaded by name and built with the same intent, so the module id
        // carries over; setup takes it through create and resume.
        return Screens.build((Class<ExerciseView>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /**
     * Looks the field up on the given type rather than on the object's runtime class, so a field
     * declared on a superclass can be read. Any failure is rethrown unchecked, so the helper can
     * be called inside the Player callback.
     */
    private static Object get(Object object, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
