/*
 * Controller for the scored word-input exercise: it builds its own WordsInputModel and hands each
 * typed answer to that model to be evaluated.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class WordsInputController extends WordsController {

	public static final String Identifier = "WordsInput";

	@Override
	public String getModuleIdentifier() {
		return Identifier;
	}
	
	public WordsInputController(ExerciseView view) {
		super(view, new WordsInputModel());
	}

	@Override
	protected VisionFeedback evaluateInput(String input) {
		// The cast holds because the constructor stores a WordsInputModel; evaluation also updates
		// points, difficulty and speed in the model.
		return ((WordsInputModel)exerciseModel).evaluateInput(input);
	}

}
