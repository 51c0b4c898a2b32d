/*
 * Number search screen that only supplies a NumberSearchController; all display logic comes from
 * ClusterSearchView.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import com.cytevo.readingtrainer.exercises.ExerciseController;

public class NumberSearchView extends ClusterSearchView
{

	@Override
	protected ExerciseController createController()
	{
		return new NumberSearchController(this);
	}
}
