/*
 * Holds the model and view of a cluster search, cast once in the constructor to their
 * cluster-search types so subclasses use them without casting.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.selectionexercises.SelectionExerciseController;

public abstract class ClusterSearchController extends SelectionExerciseController
{
	protected ClusterSearchModel model;
	protected ClusterSearchView view;

	public ClusterSearchController(ExerciseView exerciseView, ExerciseModel exerciseModel)
	{
		super(exerciseView, exerciseModel);
		// The cast throws ClassCastException if the passed model is not a ClusterSearchModel.
		this.model = (ClusterSearchModel) exerciseModel;
		view = (ClusterSearchView) exerciseView;
	}

}
