/*
 * Extends the Powerreader model so that progress stops just short of 1 once the text is read and
 * reaches 1 only when every question is finished; text is generated only for page 0, and answer
 * counts are added to the exported settings.
 */
package com.cytevo.readingtrainer.exercises.reader;

import java.util.Map;

public class ComprehensionModel extends PowerreaderModel {
	public static double questionProcessOffset = 1.0E-7;
	@Override
	public double progress() {
		if (finishedQuestions == text.getQuestions().length) return 1.0;
		if (currentCluster < clusteredText.getClusters()) {
			return (double)currentCluster/(double)clusteredText.getClusters();
		} else {
			return 1.0 - questionProcessOffset;
		}
	}
	@Override
	protected void generate() {
		if (page == 0)
			super.generate();
	}
	
	
	@Override
	public Map<String, String> exportSettings() {
		Map<String, String> result = super.exportSettings();
		result.put("rightAnswers", ""+rightAnswers);
		result.put("wrongAnswers", ""+wrongAnswers);
		return result;
	}
	

}
