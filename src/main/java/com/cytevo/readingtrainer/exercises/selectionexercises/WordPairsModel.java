/*
 * Builds a grid of word pairs for a selection exercise, in which the pairs WordPairProvider
 * returns for false are the targets. generate fills content, special and found and resets
 * remaining and wrongClicks. objectSelectAt then scores each tap against special and found,
 * updating remaining, points and the time penalty.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.contentproviders.WordPair;
import com.cytevo.readingtrainer.meta.contentproviders.WordPairProvider;

import java.util.Map;

public class WordPairsModel extends SelectionExerciseModel {

	public WordPairsModel() {
	}

	WordPair[][] content;

	@Override
	protected void generate() {
		this.wrongClicks = 0;
		this.content = new WordPair[WordPairsSettings.NPAIRSX][WordPairsSettings.NPAIRSY];
		this.special = new boolean[WordPairsSettings.NPAIRSX][WordPairsSettings.NPAIRSY];
		this.found = new boolean[WordPairsSettings.NPAIRSX][WordPairsSettings.NPAIRSY];
		// remaining counts the targets still to find, one per unmatched pair.
		remaining = WordPairsSettings.NUNMATCHEDWORDPAIRS;
		int x, y;
		for (x = 0; x < WordPairsSettings.NPAIRSX; x++) {
			for (y = 0; y < WordPairsSettings.NPAIRSY; y++) {
				special[x][y] = false;
				found[x][y] = false;
			}
		}
		// With the default 3 by 5 grid and 5 unmatched pairs, this holds 15 - 5 = 10 matched
		// pairs, exactly enough for the cells left free.
		WordPair[] matched = new WordPair[WordPairsSettings.NPAIRSX * WordPairsSettings.NPAIRSY - WordPairsSettings.NUNMATCHEDWORDPAIRS];
		WordPair[] unMatched = new WordPair[WordPairsSettings.NUNMATCHEDWORDPAIRS];
		
		for(int i = 0; i < matched.length; i++) {
			matched[i] = WordPairProvider.getInstance().getWordpair(true);
		}
		for(int i = 0; i < unMatched.length; i++) {
			unMatched[i] = WordPairProvider.getInstance().getWordpair(false);
		}
		for (WordPair w : unMatched) {
			// Retries until it hits a free cell, so each target gets its own cell; this needs
			// NUNMATCHEDWORDPAIRS to be at most the cell count, or the loop never ends.
			do {
				x = rdm.nextInt(WordPairsSettings.NPAIRSX);
				y = rdm.nextInt(WordPairsSettings.NPAIRSY);
			} while (special[x][y]);
			content[x][y] = w;
			special[x][y] = true;
		}
		int n = 0;
		// Fills every non-target cell in x-then-y order, consuming the matched pairs one by one.
		for (x = 0; x < WordPairsSettings.NPAIRSX; x++) {
			for (y = 0; y < WordPairsSettings.NPAIRSY; y++) {
				if (special[x][y]) continue;
				content[x][y] = matched[n];
				n = n + 1;
			}
		}
	}

	public WordPair objectAtIndex(int x, int y) {
		return content[x][y];
	}

	@Override
	public int nElementsX() {
		return WordPairsSettings.NPAIRSX;
	}

	@Override
	public int nElementsY() {
		return WordPairsSettings.NPAIRSY;
	}

	@Override
	public String toSearch() {
		return L10N.loc("ConcentrationWordPairs_wortpaare");
	}

    @Override
    public String objectAt(int x, int y) {
        return null;
    }
    @Override
    public double pointsPerElement() {
        return WordPairsSettings.POINTS;
    }

    @Override
    public InputFeedback objectSelectAt(int x, int y) {
		InputFeedback feedback;
		if (this.found[x][y]) {
				feedback = InputFeedback.ALREADYFOUND;
		} else {
				feedback = InputFeedback.FOUND;
		}
		// A non-target cell is WRONG whatever found says, which overrides the earlier choice.
		if (!special[x][y]) {
			feedback = InputFeedback.WRONG;
		}
		if (feedback == InputFeedback.FOUND) {
			remaining--;
			found[x][y] = true;
			points += pointsPerElement();
		}
		if (feedback == InputFeedback.WRONG) {
			wrongClicks++;
			// Each wrong click beyond maxWrongClicks adds 5.0 to the time penalty; clicks up to
			// the limit cost nothing.
			if (wrongClicks > maxWrongClicks()) {
				this.timePenalty += 5.0;
			}
		}
		return feedback;
	}
	
	@Override
    public void importSettings(Map<String,String> newSettings) {}

}
