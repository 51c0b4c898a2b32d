/*
 * Base model for reading exercises that holds the text being read, the count of finished questions
 * and the right and wrong answer tallies. The count of finished questions doubles as the index of
 * the current question, so questionFinished moves on to the next one. exportSettings saves the
 * text's index under the key textindex, and importSettings reloads the text through
 * PowerReaderTextProvider.
 */
package com.cytevo.readingtrainer.exercises.reader;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;
import com.cytevo.readingtrainer.meta.contentproviders.SLMBText;

import java.util.Map;

/**
 * All models in the reading related module should extend from this class
 * 
 * @see ExerciseModel
 */
public abstract class ReaderModel extends ExerciseModel {

	/** The data for the text */
	protected SLMBText text = PowerReaderTextProvider.getInstance()
			.getTextByIndex(1001);

	/**
	 * Starts at 0; getCurrentQuestion returns it unchanged as an index into the text's questions.
	 */
	protected int finishedQuestions = 0;
	public int rightAnswers, wrongAnswers;

	public SLMBText getText() {
		return this.text;
	}

	public double timeStep() {
		return 1.;
	}

	public int getCurrentQuestion() {
		return finishedQuestions;
	}

	public void questionFinished() {
		finishedQuestions++;
	}

	@Override
	public Map<String, String> exportSettings() {
		Map<String, String> result = super.exportSettings();
		result.put("textindex", "" + text.index);
		return result;
	}

	@Override
	public void importSettings(Map<String, String> newSettings) {
		// Without textindex the current text is kept; a non-numeric value makes parseInt throw.
		if (newSettings.containsKey("textindex")) {
			int index = Integer.parseInt(newSettings.get("textindex"));
			text = PowerReaderTextProvider.getInstance().getTextByIndex(index);
		}
	}

}
