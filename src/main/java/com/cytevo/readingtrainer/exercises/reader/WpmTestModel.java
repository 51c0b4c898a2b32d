/*
 * Model for the words-per-minute test: when page 1 is generated it turns the text's word count and
 * the elapsed time into a speed capped at wpmCap, and it exports that value with the answer
 * counts.
 */
package com.cytevo.readingtrainer.exercises.reader;

import java.util.Map;

public class WpmTestModel extends ReaderModel {
	public static int wpmCap = 1500;
	private int calculatedWpM = 0;
	
	public int getCalculatedWpM(){ 
		return calculatedWpM;
	}

	@Override
	public double progress() {
		// Progress counts answered questions, e.g. 2 of 4 gives 0.5.
		return (double) finishedQuestions / (double) text.getQuestions().length;
	}
	
	@Override
	protected void generate() {
		if (page == 1) {
			// Zero elapsed time yields the cap rather than a division by zero.
			if (timeElapsed == 0)
				calculatedWpM = wpmCap;
			else {
				int size = text.getWordsInText();
				// For example, 300 words with timeElapsed 60 gives 300, while 300 words with
				// timeElapsed 10 gives 1800, which is cut to 1500.
				calculatedWpM = Math.min((int) (size / timeElapsed * 60), wpmCap);
			}
		}
	}
	
	public Map<String,String> exportSettings() {
		Map<String,String> result = super.exportSettings();
		result.put("wpmDetected", ""+calculatedWpM);
		result.put("rightAnswers", ""+rightAnswers);
		result.put("wrongAnswers", ""+wrongAnswers);
		return result;
	}
	
}
