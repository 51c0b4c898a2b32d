/*
 * Common screen base for the word-recall modes: the constructor sets the inherited isWordsExercise
 * flag, and onCreate adds nothing to the parent's.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import android.os.Bundle;

import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingView;

public abstract class WordsView extends RememberingView {
	
	WordsView() {
		isWordsExercise = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


}
