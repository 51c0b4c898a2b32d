/*
 * Runs a Powerreader exercise on a ComprehensionModel and stops the word timer, calling
 * textFinished, once the model's progress reaches the just-below-one value it reports after the
 * last cluster.
 */
package com.cytevo.readingtrainer.exercises.reader;

import com.cytevo.readingtrainer.exercises.ExerciseView;

public class ComprehensionController extends PowerreaderController {
	public static final String Identifier = "Comprehension";

	@Override
	public String getModuleIdentifier() {
		return Identifier;
	}
	
	public ComprehensionController(ExerciseView view) {
		super(view, new ComprehensionModel());
	}

	@Override
	protected void wordTick() {
		if (exerciseModel.progress() >= 1.0 - ComprehensionModel.questionProcessOffset) {
			wordTimerHandler.removeCallbacks(wordTimer);
			textFinished();
		} else {
			super.wordTick();
		}
	}



}
