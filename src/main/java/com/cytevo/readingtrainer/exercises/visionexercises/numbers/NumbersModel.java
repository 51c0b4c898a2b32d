/*
 * Common model for number exercises: one token per item, at most 16 items, and the digit count
 * reported as the difficulty.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;

import java.util.LinkedList;
import java.util.List;

public abstract class NumbersModel extends VisionExerciseModel {
	public static final int nNumbers = 16;
	
	protected int digits = 3;
	
	/**
	 * Draws without replacement from 0–9, so no digit repeats within a token, and digits must stay
	 * at 10 or fewer or nextInt gets an empty bound.
	 */
	protected String generateTokenOfLength(int digits) {
		List<Integer> unUsed = new LinkedList<Integer>();
		for(int i=0; i<10; ++i) {
			unUsed.add(i);
		}
		
		String result = "";
		for(int i=0; i<digits; ++i) {
			int index = rdm.nextInt(unUsed.size());
			result += String.valueOf(unUsed.get(index));
			unUsed.remove(index);
		}
		
		return result;
	}
	
	@Override
	protected int maxTokens() {
		return nNumbers;
	}

	@Override
	public int nTokens() {
		return 1;
	}
	
	@Override
	public String difficultyDescription() {
		return digits + "";
	}
}
