/*
 * Unit tests of how the remembering models adjust their speed, run with no screen. Each model gets
 * empty settings and is initialised. Answers are then fed through evaluateInput and nextToken, and
 * the resulting WpM, step, level and wrong count are checked. The English locale is set before
 * every test.
 */
package com.cytevo.readingtrainer.exercises;

import static org.junit.Assert.*;

import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingModel;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.lettermixup.LetterMixupModel;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences.SentencesInputModel;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.words.WordsInputModel;
import com.cytevo.readingtrainer.meta.L10N;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RememberingModelsTest {

    @Before
    public void english() throws Exception {
        L10N.setCurrentLanguageCode("en");
    }

    /**
     * Imports an empty settings map and then calls init, in that order, so the model starts from
     * its defaults. It returns the same model so it can wrap a constructor call.
     */
    private static <T extends ExerciseModel> T started(T model) {
        model.importSettings(new HashMap<String, String>());
        model.init();
        return model;
    }

    @Test
    public void wordsInputStartsAtTheSlowestSpeedAndMovesWithTheAnswers() {
        WordsInputModel words = started(new WordsInputModel());
        assertEquals(RememberingModel.WPMMIN, words.getCurrentWpm());

        // A fully right answer to the two-word token counts 2 correct, raises the speed by one
        // WPMSTEP and sets the step to 2.
        assertEquals(2, words.evaluateInput(words.currentToken()).getCorrect());
        assertEquals(RememberingModel.WPMMIN + RememberingModel.WPMSTEP, words.getCurrentWpm());
        assertEquals(2, words.getStep());

        words.nextToken();
        // Typing only the first word of the next token counts 1 correct and drops the speed back
        // to WPMMIN.
        String first = words.currentToken().split(" ")[0];
        assertEquals(1, words.evaluateInput(first).getCorrect());
        assertEquals(RememberingModel.WPMMIN, words.getCurrentWpm());

        words.nextToken();
        // An answer with no right word keeps the speed at WPMMIN rather than going below it, and
        // resets the step to 1.
        words.evaluateInput("zzz qqq");
        assertEquals(RememberingModel.WPMMIN, words.getCurrentWpm());
        assertEquals(1, words.getStep());
    }

    @Test
    public void sentencesInputSpeedsUpOnlyWhenEveryWordIsRight() {
        SentencesInputModel sentences = started(new SentencesInputModel());
        // The upper-cased sentence still counts as fully right, so case is ignored; the speed
        // rises a full step and the level becomes 1.
        sentences.evaluateInput(sentences.currentToken().toUpperCase());
        assertEquals(RememberingModel.WPMMIN + RememberingModel.WPMSTEP, sentences.getCurrentWpm());
        assertEquals(1, sentences.getLevel());

        sentences.nextToken();
        // Removes the first word that occurs only once in the sentence, so exactly one word is
        // missing even when words repeat. The speed then ends half a step lower, at WPMMIN +
        // WPMSTEP / 2.
        java.util.List<String> words = new java.util.ArrayList<String>(java.util.Arrays.asList(sentences.currentToken().toLowerCase().split(" ")));
        for (String word : words)
            if (words.indexOf(word) == words.lastIndexOf(word)) {
                words.remove(word);
                break;
            }
        sentences.evaluateInput(String.join(" ", words));
        assertEquals(RememberingModel.WPMMIN + RememberingModel.WPMSTEP / 2, sentences.getCurrentWpm());
    }

    @Test
    public void letterMixupRepeatsAMissedWordAndEasesAfterThreeMisses() {
        LetterMixupModel mixup = started(new LetterMixupModel());
        // The mix-up starts at its own speed, not at WPMMIN.
        assertEquals(210 - 90, mixup.getCurrentWpm());
        String shown = mixup.currentToken();
        // Typing back the shown token is judged wrong each time, and each miss adds one to the
        // wrong count. After the first two misses nextToken shows the same token again. After the
        // third, both the level and the wrong count are 0.
        for (int miss = 1; miss <= 3; miss++) {
            assertFalse(mixup.evaluateInput(shown).right[0]);
            assertEquals(miss, mixup.getTokenWrongs());
            mixup.nextToken();
            if (miss < 3)
                assertEquals(shown, mixup.currentToken());
        }
        assertEquals(0, mixup.getLevel());
        assertEquals(0, mixup.getTokenWrongs());
    }
}
