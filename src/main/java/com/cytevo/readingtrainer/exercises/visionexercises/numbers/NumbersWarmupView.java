/*
 * Warmup screen for the number exercise: the score labels are hidden, each shown token finishes
 * its item at once, and no answer feedback is displayed.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import android.os.Bundle;
import android.view.View;

import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseController;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class NumbersWarmupView extends NumbersView {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		scoreLabel.setVisibility(View.INVISIBLE);
		scoreDesciptionLabel.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Skips input entirely, so the next item follows directly after each token is displayed.
	 */
	@Override
	protected void onShown() {
		((VisionExerciseController)controller).onItemFinished();
	}

	@Override
	public void handleItemFeedback(VisionFeedback feedback) {
		
	}

	@Override
	protected ExerciseController createController() {
		return new NumbersWarmupController(this);
	}
}
