/*
 * Screen for the even-number exercise. It supplies the drawing field and the controller and
 * colours each answered cell. It switches the hint labels after the first target is found: before
 * that, they show what to search for, and afterwards how many targets remain.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.os.Bundle;

import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class EvenNumbersView extends SelectionExerciseView {
    /**
     * Cleared on the first FOUND feedback and never set back in this class; updateHintLabels uses
     * it to pick which hint row to fill.
     */
    private boolean nothingFoundYet = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected SelectionExerciseViewField getNewExerciseField() {
        return new EvenNumbersViewField(this, null);
    }
    @Override
    public void showFeedback(SelectionExerciseModel.InputFeedback feedback, int x, int y) {
        super.showFeedback(feedback, x, y);

        if (feedback == SelectionExerciseModel.InputFeedback.ALREADYFOUND) { // nothing to do here
            return;
        }

        switch (feedback) {
            case FOUND:
                // While auto help makes the field blink, removeBlinking is called for the cell
                // just found before the blue rectangle animation is added to it.
                if (exerciseFieldDrawingView.isBlinking()) {
                    removeBlinking(x,y);
                }
                addRectAnimation(x, y, SLMBColors.A_BLUE);
                // Requests a redraw so the cell appears with its found background straight away.
                exerciseFieldDrawingView.invalidate();
                nothingFoundYet = false;
                break;
            case WRONG:
                addRectAnimation(x, y, SLMBColors.G_RED);
                break;

        }
    }
    @Override
    public void updateHintLabels() {
        // The two hint rows alternate: row 1 names the search target until something is found,
        // then row 2 shows the remaining count and row 1 is cleared with null.
        if (nothingFoundYet) {
            setHint1DescText(L10N.loc("SLMB_gesucht"));
            setHint1Text(((SelectionExerciseModel)controller.getModel()).toSearch());
            setHint2DescText(null);
            setHint2Text(null);
        } else {
            setHint2DescText(L10N.loc("SLMB_remaining"));
            setHint2Text(""+((SelectionExerciseModel)controller.getModel()).getRemaining());
            setHint1DescText(null);
            setHint1Text(null);
        }

    }
    @Override
    protected ExerciseController createController() {
        return new EvenNumbersController(this);
    }
}
