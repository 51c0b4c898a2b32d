/*
 * Fixed grid of 13 by 14 letters, the text size, and the points per found cluster for word and
 * number search.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

public class ClusterSearchStaticSettings
{
	public static final int TEXT_SIZE = 20, nLettersX = 13, nLettersY = 14;

	public static final int[] wordSearchWordLength = new int[] { 7, 7, 6, 7,
			6, 5, 6, 5, 5, 5, 4, 4, 4, 4, 4 };

	public static final double pointsWordSearch = 5.5;
	public static final double pointsNumberSearch = 5f;
}
