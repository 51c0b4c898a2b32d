/*
 * Warm-up model for word recall: it is flagged as a warm-up, accepts no answers, and grows word
 * length with elapsed time instead of with level.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import com.cytevo.readingtrainer.exercises.WarmupModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class WordsWarmupModel extends WordsModel {

	public WordsWarmupModel() {
		isWarmup = true;
	}

	@Override
	public VisionFeedback evaluateInput(String input) {
		throw new UnsupportedOperationException("evaluateInput() is not supported in Words Warmup!");
	}


	@Override
	protected void setDifficultyForLevel() {
		/* in Warmup, the word length follows the elapsed time (see generateToken) */
	}

	@Override
	protected String generateToken() {
		// Length climbs linearly from 4 to a cap of 7 across maxSeconds minus maxWpmSeconds; the
		// int cast rounds down, so halfway through gives 5.5, which becomes 5.
		wordLength = (int) Math.min(4.0 + 3.0 * timeElapsed/(WarmupModel.maxSeconds-WarmupModel.maxWpmSeconds), 7);
		return nextWords();
	}

}
