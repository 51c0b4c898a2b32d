package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;

/**
 * Wird mit den Funktionen der Aufgabenlösung befüllt.
 */

public class TextSearchController extends SelectionExerciseController {
	public static final String Identifier = "TextSearch";
	
	@Override
	public String getModuleIdentifier() {
		return Identifier;
	}
	
	/**
	 * Legt eine Verbindung zu einer View-Instanz fest.
	 * 
	 * @param targetView
	 */
	public TextSearchController(ExerciseView targetView) {
		// The view must be a TextSearchView, or the cast throws.
		super((TextSearchView)targetView, new TextSearchModel());
	}

	@Override
	protected int remainingForAutoHelp () {
		return exerciseModel.getRemaining();
	}
	
	@Override
	protected int autoHelpDelay () {
		return 15000;
	}
	
	@Override
	protected void showAutoHelp() {
		if (exerciseModel.state == ExerciseModel.ExerciseState.RUNNING) {
			// x carries the token index of the current search word; y is always 0 here.
			exerciseView.highlightAt(((TextSearchModel)exerciseModel).getSearchWordIndex(), 0);
		}
	}


	
	/**
	 * Wird aufgerufen, wenn ein Element angeklickt wurde.
	 * @param x X-Koordinate des angeklickten Elements
	 * @param y Y-Koordinate des angeklickten Elements
	 */	
	@Override
	public void clickedAtIndex(int x, int y) {
		SelectionExerciseModel.InputFeedback result = handleClickAtIndex(x, y);

		// After the last word the help timer is cancelled before the page changes, so it cannot
		// fire for the old page.
		if (exerciseModel.getRemaining() < 1) {
			autoHelpTimerHandler.removeCallbacks(autoHelpTimer);
			nextPage();
		} else {
			updateLabels();
		}
		
		// Each found word restarts the 15 s auto-help countdown; wrong clicks leave it running.
		if (result == SelectionExerciseModel.InputFeedback.FOUND) {
			autoHelpTimerHandler.removeCallbacks(autoHelpTimer);
			autoHelpTimerHandler.postDelayed(autoHelpTimer, autoHelpDelay());
		}
	}

	@Override
	public void start() {
		super.start();
		// Removing first keeps at most one pending help callback if start runs again.
		autoHelpTimerHandler.removeCallbacks(autoHelpTimer);
		autoHelpTimerHandler.postDelayed(autoHelpTimer, autoHelpDelay());
	}
}
