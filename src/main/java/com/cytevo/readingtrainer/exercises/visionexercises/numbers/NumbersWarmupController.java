/*
 * Controller for the unscored warmup run of the number exercise; it pairs the warmup view with a
 * warmup model and grades nothing.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class NumbersWarmupController extends NumbersController {
	public static final String Identifier = "NumbersWarmup";
	
	@Override
	public String getModuleIdentifier() {
		return Identifier;
	}
	
	public NumbersWarmupController(ExerciseView view) {
		super((NumbersWarmupView)view, new NumbersWarmupModel());
	}
	
	@Override
	protected VisionFeedback evaluateInput(String input) {
		// Warmup input yields no feedback object.
		return null;
	}

}
