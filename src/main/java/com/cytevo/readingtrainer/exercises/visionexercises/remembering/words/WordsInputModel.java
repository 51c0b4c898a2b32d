/*
 * Scores two-word recall answers and adapts difficulty as the run goes on. Each evaluation matches
 * the typed input against the current word pair. It then adds points weighted by level, step and a
 * speed factor, and moves word length and display speed up or down. Across a run it sums the shown
 * speed and counts wrong items, so newInitialLevel can propose a new starting speed, which
 * initDifficulty later uses as wpm.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.words;

import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;

public class WordsInputModel extends WordsModel {

	// TUNE DIFFICULTY HERE
	public static int nWords = 9;

	/**
	 * Breakpoints of the speed multiplier: 1.8 below 410 wpm, falling linearly to 1.3 at 800 and
	 * to 0.8 at 1500, then flat.
	 */
	public static double WPM_START = 410;
	public static double WPM_MID = 800;
	public static double WPM_HIGH = 1500;
	public static double SCORE_SCALE_START = 1.8;
	public static double SCORE_SCALE_MID = 1.3;
	public static double SCORE_SCALE_HIGH = 0.8;
	
	int itemsWrong = 0;
	int wpmSum = 0;
	
	public WordsInputModel() {
		
	}

	@Override
	protected void setDifficultyForLevel() {
		// Level 0 gives 4-letter words, level 1 gives 5, and level 3 and above are capped at 7.
		wordLength = Math.min(getLevel() + 4, 7);
	}

	@Override
	protected String generateToken() {
		return nextWords();
	}

	@Override
	public VisionFeedback evaluateInput(String input) {
		VisionFeedback result = VisionExerciseModel.matchTokens(input, currentToken());
		
		// scale the wpm piecewise linearly between the score scale points
		double wpmScaled;
		if (getCurrentWpm() < WPM_START)
			wpmScaled = getCurrentWpm() * SCORE_SCALE_START;
		else if (getCurrentWpm() < WPM_MID)
			wpmScaled = getCurrentWpm() *
					(	((getCurrentWpm() - WPM_START) / (WPM_MID - WPM_START)) * (SCORE_SCALE_MID - SCORE_SCALE_START)   +   SCORE_SCALE_START     );
		else if (getCurrentWpm() < WPM_HIGH)
			wpmScaled = getCurrentWpm() *
					(	((getCurrentWpm() - WPM_MID) / (WPM_HIGH - WPM_MID)) * (SCORE_SCALE_HIGH - SCORE_SCALE_MID)   +   SCORE_SCALE_MID     );
		else
			wpmScaled = getCurrentWpm() * SCORE_SCALE_HIGH;
		// Example: 2 correct words at level 1, step 0 and wpmScaled 934 add 2*8*934/1200*0.55 ≈
		// 6.85 points.
		points += (float)result.getCorrect() * (getLevel() * 3 + getStep() + 5) * wpmScaled / 1200.0 * 0.55;
		
		
		// Summed before the speed changes below, so the total holds the speed each item was
		// actually shown at.
		wpmSum += wpm;
		
		// Both words right raises difficulty and speed by one step. Both wrong lowers difficulty
		// and cuts speed by 1.5 steps. A half-right answer keeps difficulty but still lowers speed
		// by one step. Speed is always clamped to WPMMIN..WPMMAX.
		if (result.right[0] && result.right[1]) {
			changeDifficultyBy(2);
			wpm = (int) Math.min(Math.max(wpm+WPMSTEP, WPMMIN), WPMMAX); 
		}
		else if (!result.right[0] && !result.right[1]) {
			changeDifficultyBy(-1);
			wpm = (int) Math.min(Math.max(wpm-1.5*WPMSTEP, WPMMIN), WPMMAX); 
		}
		else {
			wpm = (int) Math.min(Math.max(wpm-1.0*WPMSTEP, WPMMIN), WPMMAX); 
		}
		
		if (result.getIncorrect() > 0)
			itemsWrong++;
		
		return result;
	}
	
	@Override
	public int newInitialLevel() {
		// Average shown speed, rounded down to a multiple of ten; e.g. wpmSum 5450 over 9 items is
		// 605.6, which gives 600.
		int newInitial = (int) ( ((double)wpmSum/nWords) / 10.0 ) * 10;
		// With 9 items, 0 or 1 wrong (under 20%) lets the level rise, and 4 or more (at least 40%)
		// lets it fall. In every other case, including a move in the opposite direction, the old
		// level is kept.
		if (((double)itemsWrong/nWords < 0.2) && (newInitial > initialLevel))
			// easy: move up to the new level
		{
		} else if (((double)itemsWrong/nWords >= 0.4) && (newInitial < initialLevel))
			// hard: move down to the new level
		{
		} else {
			// normal: keep level (always)
			newInitial = initialLevel;
		}
		return newInitial;
	}
	
	/*
	 * Overridden for special Wpm scaling: the initial level is the start wpm.
	 */
	@Override
	public void initDifficulty() {
		// The stored level is clamped into the speed range before use; word length is then set
		// again from the current level.
		wpm = (int) Math.min(Math.max(initialLevel, WPMMIN), WPMMAX);
		setDifficultyForLevel();
	}

}
