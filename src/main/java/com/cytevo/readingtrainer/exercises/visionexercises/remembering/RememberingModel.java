/*
 * Holds only the speed limits, in words per minute. With a step of 50, the range from 100 to 1500
 * spans 28 steps, or 29 possible speeds.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering;

import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;

/**
 * Shared base for the remembering models. The input variants move their speed in WPMSTEP steps
 * between WPMMIN, also their first-run speed, and WPMMAX.
 */
public abstract class RememberingModel extends VisionExerciseModel {
	public static final int WPMMIN = 100;
	public static final int WPMMAX = 1500;
	public static final int WPMSTEP = 50;
}
