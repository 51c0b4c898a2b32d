/*
 * Fixed layout and scoring values for word pairs: a 3 by 5 grid with five unmatched target pairs,
 * each worth POINTS.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

public class WordPairsSettings {
	
	public static final int TEXT_SIZE = 20;
	public static int SPACEX = 11;
	public static int SPACEY = 11;
	public static int NPAIRSX       = 3;
    public static int NPAIRSY       = 5;
	public static int NUNMATCHEDWORDPAIRS = 5;
	public static double POINTS = 3.3000000000000003;

}
