/*
 * Screen for the word warm-up: it supplies a WordsWarmupController bound to itself, and its
 * onCreate only defers to the parent.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import android.os.Bundle;

import com.cytevo.readingtrainer.exercises.ExerciseController;

public class WordsWarmupView extends WordsView {

	@Override
	protected ExerciseController createController() {
		return new WordsWarmupController(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


}
