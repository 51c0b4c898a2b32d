/*
 * Model shared by both word-recall modes: each token is two random simple words of the current
 * wordLength, joined by one space, and a run holds up to WordsInputModel.nWords tokens.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingModel;
import com.cytevo.readingtrainer.meta.contentproviders.WordProvider;

public abstract class WordsModel extends RememberingModel {

	// change parameters here to tune difficulty
	protected int wordLength = 4;
	

	@Override
	public int nTokens() {
		return 2;
	}

	@Override
	protected int maxTokens() {
		return WordsInputModel.nWords;
	}

	@Override
	public String difficultyDescription() {
		// The word length alone serves as the difficulty label, e.g. "5".
		return "" + wordLength;
	}

	protected String nextWords() {
		String w1 = WordProvider.getInstance().getSimpleWord(wordLength);
		String w2 = WordProvider.getInstance().getSimpleWord(wordLength);
		return w1 + " " + w2;
	}

}
