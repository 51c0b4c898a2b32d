/*
 * Abstract base for the two word-recall controllers; it adds nothing to RememberingController and
 * only passes the view and model up to it.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingController;

public abstract class WordsController extends RememberingController {

	protected WordsController(ExerciseView view, ExerciseModel model) {
		super(view, model);
	}

}
