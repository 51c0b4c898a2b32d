/*
 * Drives grid-selection exercises. Each tap goes through clickedAtIndex to the model, the view
 * shows the resulting feedback, and an empty target count triggers a page change. A single Handler
 * queues two delayed tasks: auto help, which highlights all unfound targets five seconds after a
 * find leaves the subclass threshold count remaining, and a 50 ms paging step. The paging step
 * runs the base page change after the view has received a copy of the finished model. Abort and
 * finish cancel both tasks and clear highlighting.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.os.Handler;

import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;

/**
 * Base controller for exercises in which objects have to be selected in a grid.
 */

public abstract class SelectionExerciseController extends ExerciseController {

    /**
     * new Handler() binds to the Looper of the thread constructing the controller, so both timers
     * run there.
     */
    protected Handler autoHelpTimerHandler = new Handler();
    protected Runnable autoHelpTimer = new Runnable() {
        @Override
        public void run() {
            showAutoHelp();
        }
    };
    protected Runnable pagingTimer = new Runnable() {
        @Override
        public void run() {
            superNextPage();
        }
    };
    public SelectionExerciseModel exerciseModel;
    protected SelectionExerciseView exerciseView;
    public SelectionExerciseController(ExerciseView view, ExerciseModel model) {
        super(view, model);
        exerciseModel = (SelectionExerciseModel) model;
        exerciseView = (SelectionExerciseView) view;
    }
    public void clickedAtIndex(int x, int y) {
        // handleClickAtIndex updates the model and shows feedback before the remaining check below
        // reads the new count.
        SelectionExerciseModel.InputFeedback result = handleClickAtIndex(x, y);
        // show feedback and forward (if all objects have been selected)
        if (exerciseModel.getRemaining() < 1) {
            autoHelpTimerHandler.removeCallbacks(autoHelpTimer);
            nextPage();
        }
        updateLabels();
        if (result == SelectionExerciseModel.InputFeedback.FOUND) {
            // Manage timer
            if (exerciseModel.getRemaining() == remainingForAutoHelp()) {
                autoHelpTimerHandler.removeCallbacks(autoHelpTimer);
                autoHelpTimerHandler.postDelayed(autoHelpTimer, autoHelpDelay());
            }

        }
    }
    protected SelectionExerciseModel.InputFeedback handleClickAtIndex(int x, int y) {
        SelectionExerciseModel.InputFeedback result =  exerciseModel.objectSelectAt(x, y);
        exerciseView.showFeedback(result, x, y);
        return result;
    }
    protected void showAutoHelp() {
        // Visits every cell and highlights each special one not yet found.
        for (int x = 0; x < exerciseModel.nElementsX(); x++) {
            for (int y = 0; y < exerciseModel.nElementsY(); y++) {
                if (exerciseModel.objectSpecialAt(x,y) && !exerciseModel.objectFoundAt(x,y)) {
                    exerciseView.highlightAt(x,y);
                }
            }
        }
    }
    protected int autoHelpDelay() {
        return 5000;
    }
    protected abstract int remainingForAutoHelp();

    @Override
    protected void nextPage() {
        // Object.clone copies fields shallowly. generate assigns fresh arrays instead of refilling
        // the old ones, so this copy keeps the finished grid for the view while the page changes.
        SelectionExerciseModel oldModel = exerciseModel.getCopy();
        exerciseView.replaceModel(oldModel);
        // The base page change runs 50 ms later through pagingTimer and superNextPage.
        autoHelpTimerHandler.postDelayed(pagingTimer, 50);
    }

    /**
     * Reached from pagingTimer; refreshes labels once the base class has moved to the next page.
     */
    protected void superNextPage() {
        super.nextPage();
        updateLabels();
    }

    @Override
    public void abortExercise() {
        synchronized (this) {
            // Both pending tasks are removed, so neither help nor a page change runs after the
            // exercise ends.
            autoHelpTimerHandler.removeCallbacks(autoHelpTimer);
            autoHelpTimerHandler.removeCallbacks(pagingTimer);
            exerciseView.removeHighlighting();
        }
        super.abortExercise();
    }
    @Override
    protected void finishedExercise() {
        synchronized(this) {
            autoHelpTimerHandler.removeCallbacks(autoHelpTimer);
            autoHelpTimerHandler.removeCallbacks(pagingTimer);
            exerciseView.removeHighlighting();
        }
        super.finishedExercise();
    }

}
