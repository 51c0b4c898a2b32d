/*
 * Produces random digit tokens whose length and display speed follow the level, grades each
 * answer, and moves the level from runs of rights and wrongs; the total wrong count sets the next
 * starting level.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class NumbersInputModel extends NumbersModel {
	public static final int MaxDigits = 8;
	
	private int rowWrongs = 0;
	private int wrongs = 0;
	private int rowRights = 0;
	
	public NumbersInputModel() {
		isWarmup = false;
	}
	
	protected String generateToken() {
		return generateTokenOfLength(digits);
	}
	
	protected void setDifficultyForLevel() {
		// Length is level+3 clamped to 3..8: level 0 gives 3, level 2 gives 5, level 5 and above
		// give 8.
		digits = Math.max(3, Math.min(getLevel() + 3, MaxDigits));
		
		int offset = 0;
		if(getLevel() > 3) {
			offset = (getLevel() - 3) * 2;
		}
		// Example: level 5, step 2 gives offset 4, so wpm = 100+250+200 = 550.
		wpm = (50*getStep()) + 250 + 50*offset;
	}

	public VisionFeedback evaluateInput(String input) {
		VisionFeedback result;
		
		if(input.equals(currentToken())) {
			result = new VisionFeedback(new boolean[]{true}, new String[]{currentToken()});
			points += ((double)(digits-1) * (double)wpm)/120.0d;
			rowRights++;
			rowWrongs = 0;
		} else {
			result = new VisionFeedback(new boolean[]{false}, new String[]{currentToken()});
			wrongs++;
			rowWrongs++;
			rowRights = 0;
		}
		
		// Before any wrong answer one right raises the level; after any wrong two rights in a row
		// are needed, while two wrongs in a row drop it by 3.
		if(rowRights == (1 + ((wrongs != 0)? 1:0)) ) { 
			rowRights = 0;
			changeDifficultyBy(1); 
		}
		else if(rowWrongs == 2) {
			rowWrongs = 0;
			changeDifficultyBy(-3);
		}
		
		return result;
	}
	
	public int newInitialLevel() {
		int initialOffset = 0;
		// 0 wrongs adds 3, 1–2 add 2, 3 adds 1, 4–8 add nothing, 9–13 subtract 1, more subtract 2,
		// with the result never below 0.
		if(wrongs == 0) 
			initialOffset = 3;
		else if(wrongs < 3) 
			initialOffset = 2;
		else if(wrongs < 4) 
			initialOffset = 1;
		else if(wrongs > 13) 
			initialOffset = -2;
		else if(wrongs > 8) 
			initialOffset = -1;
		return Math.max(initialLevel + initialOffset, 0);
	}
	
	@Override
	public void initDifficulty() {
	    level = initialLevel;
	    setDifficultyForLevel();

	  }	
}
