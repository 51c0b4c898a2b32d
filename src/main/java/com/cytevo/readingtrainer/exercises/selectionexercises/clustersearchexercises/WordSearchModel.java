/*
 * Sets up a cluster-search round with three words to find. Each cluster's content is a simple word
 * from the word provider, with word lengths taken in turn from a configured list. Filler
 * characters are random uppercase letters, and toSearch lists the words not yet found.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import com.cytevo.readingtrainer.meta.contentproviders.AlphabetProvider;
import com.cytevo.readingtrainer.meta.contentproviders.WordProvider;

import java.util.LinkedList;
import java.util.Map;

public class WordSearchModel extends ClusterSearchModel {

	/**
	 * Position in the configured word-length list. It advances by one per generated word and
	 * wraps, so lengths {4, 5} give clusters of length 4, 5, 4.
	 */
	private int nextWordLengthIndex = 0;
	private LinkedList<Character> allowedChars = new AlphabetProvider().getAllowedUppercaseChars();

	@Override
	public void importSettings(Map<String, String> newSettings) {
		
	}

	@Override
	public int nClusters() {
		return 3;
	}

	@Override
	protected char generateChar() {
		return allowedChars.get(rdm.nextInt(allowedChars.size()));
	}

	@Override
	protected String generateNextClusterContent() {
		String result = WordProvider.getInstance().getSimpleWord(ClusterSearchStaticSettings.wordSearchWordLength[nextWordLengthIndex]);
		nextWordLengthIndex++;
		nextWordLengthIndex %= ClusterSearchStaticSettings.wordSearchWordLength.length;
		return result;
	}

	@Override
	public String toSearch() {
		String result = "";
		for (int i = 0; i < nClusters(); i++) {
            if (!found[i]) {
                // Unfound words are uppercased and joined with ", " only between entries, so
                // clusters A, B and C with B found give "A, C".
                result += (result.length() > 0 ? ", " + clusters[i].toString().toUpperCase() : clusters[i].toString().toUpperCase());
            }
		}
		return result;
	}
	
	@Override
	public double pointsPerElement() {
		return ClusterSearchStaticSettings.pointsWordSearch;
	}
	
}
