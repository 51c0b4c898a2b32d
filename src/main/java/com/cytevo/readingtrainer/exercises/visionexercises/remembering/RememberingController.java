/*
 * Abstract base that adds no state: its constructor passes the view and model straight to
 * VisionExerciseController. RememberingTokenView calls handleInput on it with the typed answer.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseController;

/**
 * Shared base for the remembering exercises (words, sentences, letter mix-up); each subclass pairs
 * its own view type with its own model.
 */
public abstract class RememberingController extends VisionExerciseController {
	protected RememberingController(ExerciseView view, ExerciseModel model) {
		super(view, model);
	}
}
