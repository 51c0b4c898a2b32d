/*
 * Holds the state of one exercise run: the page counter, elapsed seconds, raw points and run
 * state. Subclasses generate each page's content and report progress. Scores are reported through
 * a logarithmic cap, and a helper maps a words-per-minute value into an exercise-specific range.
 */
package com.cytevo.readingtrainer.exercises;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class ExerciseModel {

	protected Random rdm;
	protected int page;
	protected double timeElapsed;
	public double getTimeElapsed() {
		return timeElapsed;
	}

	public boolean isTPEx;
	public double getPointsCapped (){
		return capScore(points);
	}

	protected double points;
	
	public enum ExerciseState{
		INITIALIZED, RUNNING, ABORTED, FINISHED
	}
	public ExerciseState state;
	
	protected ExerciseModel()
	{
		rdm = new Random();
		page = 0;		
		points = 0;
		timeElapsed = 0.0;
	}
	abstract protected void generate();

	public int getPage() {
		return page;
	}
	public void init()
	{
		generate();
		
		state = ExerciseState.INITIALIZED;
	}
	
	public void nextPage() {			
		page++;
		generate();
	}
	
	// Progress of the exercise; 1.0 or more ends it
	public abstract double progress();
	
	public void tickTime()
	{
		timeElapsed += 1.0d;
	}
	
	// Score Model
	private double capScore(double in)
	{
		if (in < 150D)
		{
			return in;
		}
		else
		{
			// Above 150 points the score grows logarithmically. 150 raw gives about 150.1, 500
			// gives about 183.5, and roughly 1122 or more hits the 200 ceiling.
			double out = 18 * Math.log(in - 85) + 150 - 75;
			

			if (out > 200.0d)
				out = 200.0d;
			
			return out;
		}
		
	}
	
	/**
	 * Exports settings to be saved with the statistics.
	 */
	public Map<String, String> exportSettings()
	{		
		return new HashMap<String, String>();
	}
	abstract public void importSettings(Map<String, String> settings);
	
	/**
	 * Maps a WpM value to the one used by this exercise; identity by default.
	 */
	public int scaleWpM(int wpm)
	{
		return wpm;
	}
	protected int scaleWpM_(int wpm, int idealMin, int idealMax)
	{
		if (idealMax > idealMin)
		{
			if (wpm <= idealMin)
				return idealMin;
			else if (wpm < 1500)
			{
				// The mapping is linear, from idealMin at idealMin up to idealMax at 1500 wpm.
				// With 200 and 600, an input of 850 gives 200 + 0.5 * 400 = 400. An empty or
				// inverted range returns idealMax.
				return idealMin + (int)(((double)(wpm - idealMin) / ((double)(1500 - idealMin))) * (double)(idealMax - idealMin)) ;
			}
			else
			{
				return idealMax;
			}
		}
		else
		{
			return idealMax;
		}
	}
}
