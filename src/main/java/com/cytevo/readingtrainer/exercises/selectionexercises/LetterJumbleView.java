/*
 * Screen for the letter-pair exercise. It supplies the drawing field and the controller and turns
 * each answer into a rectangle animation: blue for a found target and red for a miss.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.os.Bundle;

import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class LetterJumbleView extends SelectionExerciseView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected SelectionExerciseViewField getNewExerciseField() {
        return new LetterJumbleViewField(this, null);
    }
    @Override
    public void showFeedback(SelectionExerciseModel.InputFeedback feedback, int x, int y) {
        super.showFeedback(feedback, x, y);

        if (feedback == SelectionExerciseModel.InputFeedback.ALREADYFOUND) { // nothing to do here
            return;
        }

        switch (feedback) {
            case FOUND:
                // Same handling as the even-number screen, but no hint state is tracked here,
                // since this class does not override updateHintLabels.
                if (exerciseFieldDrawingView.isBlinking()) {
                    removeBlinking(x,y);
                }
                addRectAnimation(x, y, SLMBColors.A_BLUE);
                exerciseFieldDrawingView.invalidate();
                break;
            case WRONG:
                addRectAnimation(x, y, SLMBColors.G_RED);
                break;

        }
    }
    @Override
    protected ExerciseController createController() { return new LetterJumbleController(this); }
}
