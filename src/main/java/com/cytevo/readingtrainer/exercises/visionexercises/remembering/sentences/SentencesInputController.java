/*
 * Connects a view to a new SentencesInputModel and replaces the base null evaluateInput by
 * delegating to the model, which scores the typed sentence and adjusts speed.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class SentencesInputController extends SentencesController
{
    public static final String Identifier = "SentencesInput";
    @Override
    public String getModuleIdentifier()
    {
        return Identifier;
    }

    public SentencesInputController(ExerciseView view)
    {
        super(view, new SentencesInputModel());
    }

    @Override
    protected VisionFeedback evaluateInput(String input)
    {
        return ((SentencesInputModel)exerciseModel).evaluateInput(input);
    }

}
