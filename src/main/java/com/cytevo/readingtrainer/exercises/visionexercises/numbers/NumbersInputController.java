/*
 * Controller for the scored number-entry exercise: it creates its own model and hands each typed
 * answer to that model for grading.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class NumbersInputController extends NumbersController {
	public static final String Identifier = "NumbersInput";
	
	@Override
	public String getModuleIdentifier() {
		return Identifier;
	}
	
	public NumbersInputController(ExerciseView view) {
		// The cast requires a NumbersInputView; any other view throws ClassCastException here.
		super((NumbersInputView)view, new NumbersInputModel());
	}
	
	@Override
	protected VisionFeedback evaluateInput(String input) {
		return ((NumbersInputModel)exerciseModel).evaluateInput(input);
	}

}
