/*
 * Connects the word-pairs exercise view to a fresh WordPairsModel, keeping typed references to
 * both, and reports "WordPairs" as its module identifier.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.exercises.ExerciseView;

public class WordPairsController extends SelectionExerciseController {
	
	WordPairsModel model;
    WordPairsView view;

	public WordPairsController(ExerciseView view) {
		super(view, new WordPairsModel());
		model = (WordPairsModel) exerciseModel;
		this.view = (WordPairsView) view;
	}

	public static final String Identifier = "WordPairs";

	@Override
	public String getModuleIdentifier() {
		return Identifier;
	}

    @Override
    protected int remainingForAutoHelp() {
        return 1;
    }

}
