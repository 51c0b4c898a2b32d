/*
 * Sentence view whose createController supplies a SentencesInputController bound to this view.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import com.cytevo.readingtrainer.exercises.ExerciseController;

public class SentencesInputView extends SentencesView
{
    @Override
    protected ExerciseController createController()
    {
        return new SentencesInputController(this);
    }
}
