/*
 * Screen for the scored word-input exercise; it only supplies a WordsInputController bound to
 * itself.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import com.cytevo.readingtrainer.exercises.ExerciseController;

public class WordsInputView extends WordsView {

	@Override
	protected ExerciseController createController() {
		return new WordsInputController(this);
	}

}
