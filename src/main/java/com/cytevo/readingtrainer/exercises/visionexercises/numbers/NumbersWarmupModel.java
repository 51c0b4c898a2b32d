/*
 * Warmup model whose token length grows with elapsed time instead of with the level.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import com.cytevo.readingtrainer.exercises.WarmupModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class NumbersWarmupModel extends NumbersModel {
	public NumbersWarmupModel() {
		isWarmup = true;
	}

	@Override
	protected String generateToken() {
		// Length rises linearly from 3 and is capped at 6, which it reaches once timeElapsed
		// equals maxSeconds minus maxWpmSeconds.
		digits = (int) Math.min((double)3 + ((timeElapsed*3.0) / (WarmupModel.maxSeconds - WarmupModel.maxWpmSeconds )),
				6);
		
		return generateTokenOfLength(digits);
	}
	
	@Override
	protected void setDifficultyForLevel() {
		
	}

	@Override
	public VisionFeedback evaluateInput(String input) {
		return null;
	}
}
