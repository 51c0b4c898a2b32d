/*
 * Word search screen that uses a WordSearchController. It clears the second hint pair on creation
 * and fills the first with the localized search label and the model's list of words still to find.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import android.os.Bundle;

import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.exercises.selectionexercises.SelectionExerciseModel;
import com.cytevo.readingtrainer.meta.L10N;

public class WordSearchView extends ClusterSearchView {

    @Override
    protected ExerciseController createController() {
        return new WordSearchController(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first hint pair is used here, so the second stays empty.
        setHint2DescText(null);
        setHint2Text(null);
    }

    @Override
    public void updateHintLabels() {
        setHint1DescText(L10N.loc("SLMB_gesucht"));
        setHint1Text(((SelectionExerciseModel)controller.getModel()).toSearch());
    }
}
