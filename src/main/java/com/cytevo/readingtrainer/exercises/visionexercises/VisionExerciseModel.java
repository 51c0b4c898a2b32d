/*
 * Base model for vision exercises, which show generated tokens at a words-per-minute rate. In
 * warmup, rate and progress come from a WarmupModel driven by elapsed time. Otherwise the rate is
 * the fixed wpm and progress is tokens shown over maxTokens. Difficulty is a level plus a
 * sub-step: changeDifficultyBy moves through them, and subclasses turn them into settings in
 * setDifficultyForLevel. Settings carry initialLevel, plus the warmup values during warmup.
 */
package com.cytevo.readingtrainer.exercises.visionexercises;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.WarmupModel;
import com.cytevo.readingtrainer.meta.StringOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class VisionExerciseModel extends ExerciseModel {
	
	protected int currentTokenIndex;
	protected int wpm = 250;
	protected int level = 0;
    public int initialLevel = 0;
	private int step = 0;
	private String currentToken_ = "";
	WarmupModel warmupModel = new WarmupModel();
	
	protected boolean isWarmup;

	public int getLevel() {
		return level;
	}
	
	public int getStep() {
		return step;
	}

	@Override
	protected void generate() {
		currentToken_ = generateToken();
		setDifficultyForLevel();

        // Warmup rate is reset with zero elapsed time at the start of a round.
        warmupModel.updateWpmForWarmup(0);
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	public String currentToken() {
		return currentToken_;
	}
	
	public void nextToken() {
		currentToken_ = generateToken();
		
		if(isWarmup) {
			warmupModel.updateWpmForWarmup(timeElapsed);
		}
		
		currentTokenIndex++;
	}
	
	public int getCurrentWpm() {
		return isWarmup ? warmupModel.getWpM() : wpm;
	}
	
	public boolean isWarmup() {
		return isWarmup;
	}
	
	@Override
	public double progress() {
		// Outside warmup, 5 tokens out of maxTokens 20 gives 0.25. Reaching maxTokens gives 1.0,
		// which ends item display in the controller.
		return isWarmup ? warmupModel.progress(timeElapsed) : (double)currentTokenIndex / maxTokens();
	}

	protected abstract String generateToken();
	
	public abstract VisionFeedback evaluateInput(String input);
	protected abstract int maxTokens();
	protected abstract void setDifficultyForLevel();
	
	/**
	 * Carries step into level in units of maxSteps (3). From level 1 step 2, adding 2 gives step
	 * 4, so level 2 step 1. From level 1 step 0, adding -1 gives step -1; its remainder is
	 * negative, so level becomes 1 + 0 - 1 = 0 and step becomes ((-1 % 3) + 3) % 3 = 2.
	 */
	protected void changeDifficultyBy(int steps) {
		if(steps > 0) {
			step += steps;
			level += step / maxSteps();
			step %= maxSteps();
		}
		
		if(steps < 0) {
			step += steps;
			if(step % maxSteps() < 0) {
				level += step / maxSteps() - 1;
				step = ((step % maxSteps()) + maxSteps()) % maxSteps();
			}else {
				level += step / maxSteps();
				step %= maxSteps();
			}
		}
		
		// Any result below level 0 step 0 is clamped to the lowest difficulty, for example -4
		// steps from level 0.
		if(level < 0 || (level == 0 && step < 0)) {
			level = 0;
			step = 0;
		}

		setDifficultyForLevel();
	}
	
	protected int maxSteps() {
		return 3;
	}

	public abstract String difficultyDescription();

	public abstract int nTokens();

    /**
     * Compares words after simplifiedLowerCase, splitting on single spaces. A target word is
     * marked right when it appears anywhere in the input, regardless of order: token "der hund"
     * with input "hund der x" marks both right. The unsimplified token words are kept for
     * correction display.
     */
    public static VisionFeedback matchTokens(String input, String token) {
        List<String> targets =  Arrays.asList(StringOperations.simplifiedLowerCase(token).split(" "));
        List<String> inputs =  Arrays.asList(StringOperations.simplifiedLowerCase(input).split(" "));

        String[] original = token.split(" ");

        ArrayList<String> alreadyFound = new ArrayList<String>();

        boolean[] right = new boolean[targets.size()];

        for(int i = 0; i < Math.min(targets.size(), original.length); i++) {
            if (inputs.contains(targets.get(i))) {

                right[i] = Collections.frequency(targets, targets.get(i)) > Collections.frequency(alreadyFound, targets.get(i));
                alreadyFound.add(targets.get(i));
            }
        }
        return new VisionFeedback(right, original);
    }
	
	@Override
	public Map<String, String> exportSettings() {
		Map<String, String> result = super.exportSettings();
        result.put("initialLevel", "" + initialLevel);

		// Warmup values are merged in only during warmup and overwrite any same keys from the base
		// export.
		if(isWarmup()) {
			for(Map.Entry<String,String> e : warmupModel.exportSettings().entrySet()) {
				result.put(e.getKey(), e.getValue());
			}
		}
		return result;
	}
	
	@Override
	public void importSettings(Map<String, String> newSettings) {
		warmupModel.importSettings(newSettings);

        // Without the key, the current initialLevel stays. A non-numeric value throws
        // NumberFormatException here.
        if(newSettings.containsKey("initialLevel")) {
            initialLevel = Integer.parseInt(newSettings.get("initialLevel"));
        }

        // Runs last, after initialLevel is updated. The base version does nothing.
        initDifficulty();
	}

    /**
     * Calculate new initial level.
     *
     * per default the initial level is kept
     *
     * @return the new initial level
     */
    public int newInitialLevel() {
        return initialLevel;
    }

    /**
     * sets up the initial difficulty
     */
    public void initDifficulty() {

    }

    @Override
    public int scaleWpM(int currentWpM) {
        return scaleWpM_(currentWpM, 100, 1000);
    }
}
