/*
 * Controller for the unscored word warm-up: it pairs the view with a WordsWarmupModel and throws
 * UnsupportedOperationException if asked to evaluate an answer.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class WordsWarmupController extends WordsController {

	public static final String Identifier = "WordsWarmup";

	@Override
	public String getModuleIdentifier() {
		return Identifier;
	}
	
	/**
	 * Protected, yet reachable from WordsWarmupView because both are in the same package.
	 */
	protected WordsWarmupController(ExerciseView view) {
		super(view, new WordsWarmupModel());
	}

	@Override
	protected VisionFeedback evaluateInput(String input) {
		throw new UnsupportedOperationException("evaluteInput() is not supported for Words Warumup!");
	}


}
