/*
 * Chooses every language from the Settings list and checks that the menu, the training screen and
 * four exercises then use that language. The expected texts are read straight from the asset
 * files, not through L10N. asset and localized read the language files. exercise opens a module's
 * overlay and follows its start button to the exercise, whose model is then compared with the
 * word, pair, sentence and story files.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.ExerciseOverlayView;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.selectionexercises.TextSearchModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.WordPairsModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.meta.L10N;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

    private static String asset(String path) throws IOException {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        // The whole asset is read at once and decoded as UTF-8.
        String text = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return text;
    }

    private static String localized(String code, String key) throws IOException {
        // MULTILINE lets ^ and $ match each line of the file, so the key must fill a whole "key" =
        // "value"; line; the value is group 1.
        Matcher m = Pattern.compile("^\"" + key + "\" = \"(.*)\";$", Pattern.MULTILINE).matcher(asset("languages/" + code + "_lproj/localizable_strings.txt"));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Opens the module's overlay and starts the exercise, whose content is then made. */
    private static ExerciseView exercise(String module) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseOverlayView.class);
        intent.putExtra(ExerciseOverlayView.EXTRA_KEY_MODULE_ID, module);
        ExerciseOverlayView overlay = Screens.start(ExerciseOverlayView.class, intent);
        Screens.withText(Screens.root(overlay), L10N.loc("OverlayView_btn_start")).performClick();
        // follow starts the exercise from the intent recorded by the start click; it is finished
        // at once, and only its model is read afterwards.
        ExerciseView exercise = (ExerciseView) Screens.follow(overlay);
        exercise.finish();
        return exercise;
    }

    @Test
    public void eachLanguageChosenInSettingsShowsTheMenuTrainingAndExercisesInThatLanguage() throws Exception {
        UserStore.setCurrentUser(UserStore.createUser("Anna"));
        AppSettingsStore.setFlag(Constants.FLAG_SHOWUPDATESCREEN, Constants.VERSION);
        String[] codes = L10N.getAllLanguages();
        // Languages are chosen from the last to the first, so the loop ends on codes[0]. Row i of
        // the list must stand for codes[i].
        for (int i = codes.length - 1; i >= 0; i--) {
            String code = codes[i];
            Settings settings = Screens.start(Settings.class, null);
            ListView languages = Screens.ofType(Screens.root(settings), ListView.class);
            // The adapter builds row i afresh, so rows that are scrolled out of view can be
            // clicked as well.
            languages.performItemClick(languages.getAdapter().getView(i, null, languages), i, i);
            // Polls for up to 200 × 20 ms = 4 s until Settings finishes after the choice.
            for (int wait = 0; wait < 200 && !settings.isFinishing(); wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(code, settings.isFinishing());
            assertEquals(code, UserStore.getCurrentUser().getCurrentLanguage());

            // The same title, read from the language's file, must show on both the start screen
            // and the training view.
            String training = localized(code, "ExerciseListController_title");
            assertNotNull(code, Screens.withText(Screens.root(Screens.start(Startscreen.class, null)), training));
            assertNotNull(code, Screens.withText(Screens.root(Screens.start(TrainingView.class, null)), training));

            String words = asset("texts/words/" + code + "/4.txt") + asset("texts/words/" + code + "/5.txt") + asset("texts/words/" + code + "/speed.txt");
            for (String word : ((VisionExerciseModel) exercise("WordsWarmup").getController().getModel()).currentToken().split(" "))
                assertTrue(code + " " + word, words.contains(word + "\n"));
            String pair = ((WordPairsModel) exercise("WordPairs").getController().getModel()).objectAtIndex(0, 0).getWord1();
            // The first pair's first word must appear in either the matching or the not-matching
            // list.
            assertTrue(code + " " + pair, asset("texts/pairs/" + code + "/not_matching.txt").contains(pair) || asset("texts/pairs/" + code + "/matching.txt").contains(pair));
            String sentence = ((VisionExerciseModel) exercise("SentencesWarmup").getController().getModel()).currentToken();
            assertTrue(code + " " + sentence, asset("texts/sentences/" + code + "/all.txt").contains(sentence));
            String text = ((TextSearchModel) exercise("TextSearch").getController().getModel()).getText().getContent();
            // Only the first 20 characters are searched for, so the text must be at least that
            // long.
            assertTrue(code + " " + text, inTextSearchTexts(code, text.substring(0, 20)));
        }
    }

    /**
     * Searches the .cont files in folders "1" and "wordFinder" of the language's stories; it
     * returns true at the first file that holds the snippet, and false if none does.
     */
    private static boolean inTextSearchTexts(String code, String snippet) throws IOException {
        for (String folder : new String[] { "1", "wordFinder" })
            for (String name : RuntimeEnvironment.getApplication().getAssets().list("texts/stories/" + code + "/" + folder))
                if (name.endsWith(".cont") && asset("texts/stories/" + code + "/" + folder + "/" + name).contains(snippet))
                    return true;
        return false;
    }
}
