/*
 * Controller for the even-number search. It hands the cast view and a new EvenNumbersModel to the
 * shared selection controller, and sets auto help to start when a find leaves three targets
 * remaining.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.exercises.ExerciseView;

public class EvenNumbersController extends SelectionExerciseController {
    public static final String Identifier = "EvenNumbers";
    @Override
    public String getModuleIdentifier() {
        return Identifier;
    }
    protected EvenNumbersModel exerciseModel;
    protected EvenNumbersView exerciseView;
    public EvenNumbersController(ExerciseView view) {
        super((EvenNumbersView) view, new EvenNumbersModel());
    }
    @Override
    protected int remainingForAutoHelp() {
        return 3;
    }
}
