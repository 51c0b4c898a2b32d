/*
 * Word-search model: loads the next text, lays it out at the largest text size that fits on one
 * page, and picks random search words from its tokens. A click is judged only by token index
 * against the current search word. A hit scores points and moves on to a new word, while misses
 * count toward a time penalty. Once chosen, a word is remembered in usedWords and is not chosen
 * again by the same instance.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.reader.PowerreaderClusteredText;
import com.cytevo.readingtrainer.meta.StringOperations;
import com.cytevo.readingtrainer.meta.contentproviders.SLMBText;
import com.cytevo.readingtrainer.meta.contentproviders.TextSearchTextProvider;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

/**
 * Modell der WortSuche
 *
 */

public class TextSearchModel extends SelectionExerciseModel {

	private SLMBText text;
	public PowerreaderClusteredText clusteredText;
	private int scaledTextSize;

	/** Bewertungsgroessen */
	public static int SearchWordsPerPage = 5;
	/**
	 * Minimum length a token must have, after unwanted characters are stripped, to become a search
	 * word.
	 */
	private int minLength = 5;
	private String searchWord = "";
	private int searchWordIndex = 0;
	/**
	 * Never cleared in this model, so it grows with every page generated by one instance.
	 */
	private HashSet<String> usedWords = new HashSet<String>();
	
	public SLMBText getText() {
		return text;
	}
	
	
	public int getSearchWordIndex() {
		return searchWordIndex;
	}

	/**
	 * Strips unwanted characters from the token, then compares it exactly with the stored search
	 * word.
	 */
	public boolean isSearchWord(String word) {
		return StringOperations.removeUnwantedChars(word).equals(searchWord);
	}

	/**
	 * Lädt den nächsten Text, passt die Schriftgröße an eine Seite an und wählt das erste Suchwort.
	 */
	@Override
	protected void generate() {		
		
		try {
			text = TextSearchTextProvider.getInstance().getNextText();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Set initial Textsize:
		int textSize = 20;
		
		// This local shadows the field, which is set only once the fitting size has been found.
		int scaledTextSize = Dsp.scaleTextSize(textSize);

		// Shrink textsize until the text fits on one page:
		clusteredText = new PowerreaderClusteredText(
				PowerreaderClusteredText.PowerreaderMode.LINES,
				Dsp.getExerciseFieldWidth(),
				Dsp.getExerciseFieldHeight(),
				0,
				scaledTextSize, 3);

		clusteredText.setText(text.getContent());

		// Rebuilds the layout one size smaller until it needs exactly one page; for example, if a
		// start size of 30 needs two pages and 28 needs one, the loop tries 29 and then settles on
		// 28.
		while(clusteredText.getNumberOfPages() != 1) {
			scaledTextSize--;
			clusteredText = new PowerreaderClusteredText(
					PowerreaderClusteredText.PowerreaderMode.LINES,
					Dsp.getExerciseFieldWidth(),
					Dsp.getExerciseFieldHeight(),
					0,
					scaledTextSize, 3);
			clusteredText.setText(text.getContent());
		}

		this.scaledTextSize = scaledTextSize;

		newSearchWord();

		// Each page asks for SearchWordsPerPage words; the word for the first one is already
		// chosen above.
		remaining = SearchWordsPerPage;
	}
	
	public int getTextSize() {
		return scaledTextSize;
	}
	
	@Override
	public InputFeedback objectSelectAt(int x, int y) {
		InputFeedback result = InputFeedback.WRONG;
		
		// x is the token index and y is not used. A hit picks the next search word at once, so
		// later clicks are judged against that new word.
		if (isSearchWord(clusteredText.tokens[x])) {
			result = InputFeedback.FOUND;
			remaining--;
			
			// guter Klick
			wrongClicks = 0;
			points += pointsPerElement();
			
			newSearchWord();
		} else {
			// wrongClicks counts misses since the last hit; with a limit of 3, the fourth miss and
			// every one after it add 5.0 to timePenalty.
			wrongClicks++;
			
			// zu viele Fehlklicks und man verliert Zeit
			if (wrongClicks > maxWrongClicks()) {
				timePenalty += 5.0;
			}
		}
		
		return result;
	}

	protected void newSearchWord() {
		String word = "";
		int index = 0;
		boolean accepted = false;
		
		// Draws random token indices until one gives a long enough, unused word; the text needs at
		// least one such token for the loop to end.
		while (!accepted ) {
			index = rdm.nextInt(clusteredText.size());
			word = StringOperations.removeUnwantedChars(clusteredText.tokens[index]);
			
			if (word.length() >= minLength && !usedWords.contains(word)) {
				accepted = true;
			}
		}
		
		searchWord = word;
		// The index is kept so that auto help can highlight that token.
		searchWordIndex = index;
		usedWords.add(searchWord);
	}
	
	@Override
	public String toSearch() {
		return searchWord;
	}

	/**
	 * Diese Übung hat keine Einstellungen.
	 * @param newSettings neue Config
	 */
	@Override
	public void importSettings(Map<String, String> newSettings) { }
	
	/**
	 * @return Punkte für einen korrekten Klick auf ein Element
	 */
	@Override
	public double pointsPerElement() {
		return 9;
	}
	
	@Override
	public int nElementsX() {
		return 0;
	}
	
	@Override
	public int nElementsY() {
		return 0;
	}
	
	@Override
	public String objectAt(int x, int y) {
		return null;
	}
}
