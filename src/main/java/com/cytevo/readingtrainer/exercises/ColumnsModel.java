/*
 * Holds the state of the columns warm-up: one token shown in every cell of an 11 by 3 grid, and
 * the highlighted cell, which advances row by row. The token comes from imported settings or the
 * default, and is picked at random only when empty. Pace and progress come from the WarmupModel.
 */
package com.cytevo.readingtrainer.exercises;

import com.cytevo.readingtrainer.meta.L10N;

import java.util.Map;

public class ColumnsModel extends ExerciseModel
{
	////////////////////////////////////////////////////////////////////////////
	// Tokens

	private static final String[] SINGLE_WORDS_LATIN = new String[]{
		"1234",
		"ABCD",
		"@@@@",
		"Acme Co",
	};

	private static final String[] SINGLE_WORDS_CYRILLIC = new String[]{
		"1234",
		"АБВГ",
		"@@@@",
		"МИР",
	};

	/**
	 * Chosen once, when the class loads, from the language active at that moment; later language
	 * changes do not switch the list.
	 */
	public static final String[] SINGLE_WORDS = (
		L10N.getCurrentLanguageCode().equals("ru")
		? SINGLE_WORDS_CYRILLIC
		: SINGLE_WORDS_LATIN
	);

	////////////////////////////////////////////////////////////////////////////
	
	public ColumnsModel()
	{
	}
	 
	public WarmupModel warmupModel = new WarmupModel();

	public String getWord()
	{
		return word;
	}
	/**
	 * Default token until settings supply one.
	 */
	private String word = SINGLE_WORDS[3];

	public int getCurrentColumn()
	{
		return currentColumn;
	}
	private int currentColumn = 0;

	public int getCurrentRow()
	{
		return currentRow;
	}
	private int currentRow = 0;
	
	public double timeStep()
	{
		return 1;
	}

	public String getRandomToken()
	{
		return SINGLE_WORDS[rdm.nextInt(SINGLE_WORDS.length)];
	}
	
	public double progress()
	{
		return warmupModel.progress(timeElapsed);
	}
	
	/**
	 * These must match the 11.0f and 3.0f in ColumnsViewField.getRectHeight() and getRectWidth(),
	 * or the highlight and the grid drift apart.
	 */
	protected static final int rows = 11;
	protected static final int columns = 3;
			
	protected void generate()
	{
		// Keeps an imported or default token; only an empty one is replaced.
		if ("".equals(word))
			word = SINGLE_WORDS[rdm.nextInt(SINGLE_WORDS.length)];
	}
	
	public void nextPosition()
	{
		// Advances left to right, then down, wrapping after the last cell: column 2 of row 10 goes
		// to column 0 of row 0, for 33 steps per cycle.
		currentColumn = (currentColumn + 1) % columns;
		if (currentColumn == 0)
		{
			currentRow = (currentRow + 1) % rows;
		}

		warmupModel.updateWpmForWarmup(timeElapsed);
	}
	
	@Override
	public Map<String, String> exportSettings()
	{
		Map<String, String> result = super.exportSettings();

		result.put("token", word);

		for (String key : warmupModel.exportSettings().keySet())
			result.put(key, warmupModel.exportSettings().get(key));

		return result;
	}

	@Override
	public void importSettings(Map<String, String> newSettings)
	{
		warmupModel.importSettings(newSettings);
		
		// A missing token key leaves the current word unchanged.
		if (newSettings.keySet().contains("token"))
			word = newSettings.get("token");
	}

	@Override
	public int scaleWpM(int wpm)
	{
		// Fixed rate bounds for this exercise, 100 to 1000 wpm.
		return scaleWpM_(wpm, 100, 1000);
	}
}
