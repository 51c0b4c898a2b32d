/*
 * Controller for the number search: it creates its own NumberSearchModel, reports the identifier
 * NumberSearch and returns 2 from remainingForAutoHelp.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import com.cytevo.readingtrainer.exercises.ExerciseView;

public class NumberSearchController extends ClusterSearchController
{
	public static final String Identifier = "NumberSearch";
	
	NumberSearchModel model;
	
	@Override
	public String getModuleIdentifier()
	{
		return Identifier;
	}
	
	public NumberSearchController(ExerciseView exerciseView)
	{
		super(exerciseView, new NumberSearchModel());
		model = (NumberSearchModel) super.model;
	}

	@Override
	protected int remainingForAutoHelp()
	{
		return 2;
	}
}
