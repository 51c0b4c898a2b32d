/*
 * Sentence view that creates a SentencesWarmupController for itself; its onCreate override only
 * calls the superclass.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences;

import android.os.Bundle;

import com.cytevo.readingtrainer.exercises.ExerciseController;

public class SentencesWarmupView extends SentencesView
{
    @Override
    protected ExerciseController createController()
    {
        return new SentencesWarmupController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
