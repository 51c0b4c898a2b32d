/*
 * Abstract base controller for the sentence exercises; its evaluateInput returns null, which
 * SentencesInputController overrides and the warmup controller keeps.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingController;

public abstract class SentencesController extends RememberingController
{
    protected SentencesController(ExerciseView view, ExerciseModel model)
    {
        super(view, model);
    }

    @Override
    protected VisionFeedback evaluateInput(String input) {
        return null;
    }
}
