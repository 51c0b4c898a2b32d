/*
 * Controller for the word search: it creates a fresh WordSearchModel, reports the identifier
 * WordSearch and returns 1 from remainingForAutoHelp.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import com.cytevo.readingtrainer.exercises.ExerciseView;

public class WordSearchController extends ClusterSearchController
{
	protected WordSearchModel exerciseModel;
	protected WordSearchView exerciseView;
	public static final String Identifier ="WordSearch"; 
	

	@Override
	public String getModuleIdentifier()
	{	
		return Identifier;
	}
	
	
	public WordSearchController(ExerciseView view)
	{
		// The cast throws ClassCastException unless the view is a WordSearchView.
		super((WordSearchView) view,new WordSearchModel());
	}
	
	@Override
	protected int remainingForAutoHelp()
	{
		return 1;
	}
}
