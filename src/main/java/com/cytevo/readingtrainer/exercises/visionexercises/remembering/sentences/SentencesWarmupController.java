/*
 * Connects a view to a new SentencesWarmupModel and keeps SentencesController's evaluateInput,
 * which returns null, while the model's own evaluateInput throws.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import com.cytevo.readingtrainer.exercises.ExerciseView;

public class SentencesWarmupController extends SentencesController
{
    public static final String Identifier = "SentencesWarmup";

    @Override
    public String getModuleIdentifier()
    {
        return Identifier;
    }

    protected SentencesWarmupController(ExerciseView view)
    {
        super(view, new SentencesWarmupModel());
    }
}
