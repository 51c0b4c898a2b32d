/*
 * Holds the shared state and click rules for grid-selection exercises. Subclass generate methods
 * fill the special and found grids and the remaining count, and objectSelectAt judges each tap
 * against them, updating points, the run of consecutive misses and a time penalty. progress adds
 * that penalty to the elapsed time, so misses bring progress to its cap of 1 sooner.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.meta.contentproviders.AlphabetProvider;

public abstract class SelectionExerciseModel extends ExerciseModel implements Cloneable {
    public int getWrongClicks() {
        return wrongClicks;
    }

    public enum InputFeedback {
        WRONG, FOUND, ALREADYFOUND
    }
    protected AlphabetProvider alphabetProvider;
    protected boolean[][] special;
    protected boolean[][] found;
    protected int remaining;
    protected int wrongClicks;
    public double timePenalty = 0;
    public SelectionExerciseModel() {
        super();
        alphabetProvider = new AlphabetProvider();
    }
    public boolean objectSpecialAt(int x, int y){
        return special[x][y];
    }
    public boolean objectFoundAt(int x, int y) {
        return found[x][y];
    }
    /**
     * found is set only on special cells, so the later special check can only override
     * ALREADYFOUND for cells that were never targets: any non-special cell yields WRONG.
     */
    public InputFeedback objectSelectAt(int x, int y) {
        InputFeedback result = InputFeedback.FOUND;
        if (found[x][y]) {
            result = InputFeedback.ALREADYFOUND;
        }
        if (!special[x][y]){
            result = InputFeedback.WRONG;
        }
        if (result == InputFeedback.FOUND) {
            remaining--;
            found[x][y] = true;
            // A find ends the run of misses, so the penalty applies only to consecutive wrong
            // taps.
            wrongClicks = 0;
            points += pointsPerElement();
        }
        if (result == InputFeedback.WRONG){
            wrongClicks++;
            // With the limit at 1, the first miss in a run is free and each further one adds 5.
            // Three misses in a row give a penalty of 10.
            if (wrongClicks > maxWrongClicks()) {
                timePenalty += 5;
            }
        }
        if(result == InputFeedback.WRONG){
            AppUsageStore.logEvent(118);
        }
        if(result == InputFeedback.FOUND){
            AppUsageStore.logEvent(119);
        }
        return result;
    }
    public int getRemaining() {
        return remaining;
    }
    public abstract double pointsPerElement();
    public abstract int nElementsX();
    public abstract int nElementsY();
    public abstract String objectAt(int x, int y);
    public abstract String toSearch();

    @Override
    public double progress() {
        // For example, 40 elapsed plus a penalty of 10 gives 50 / 60 ≈ 0.83; from 60 on, the
        // result stays at 1.
        return Math.min((timeElapsed+timePenalty)/60.0, 1 );
    }
    public int maxWrongClicks() { return 1; }

    public SelectionExerciseModel getCopy() {
        SelectionExerciseModel copy = null;
        try {
            // The class implements Cloneable. If clone still throws, the stack trace is printed
            // and null is returned.
            copy = (SelectionExerciseModel) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }
}
