/*
 * Base view for the sentence exercises; its constructor clears isWordsExercise, the flag
 * LetterMixupView sets.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingView;

public abstract class SentencesView extends RememberingView
{
    SentencesView()
    {
        isWordsExercise = false;
    }
}
