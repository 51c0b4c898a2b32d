/*
 * Abstract base shared by the input and warmup number controllers; it only passes the view and
 * model up to the vision exercise controller.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseController;

public abstract class NumbersController extends VisionExerciseController {	
	protected NumbersController(ExerciseView view, ExerciseModel model) {
		super(view, model);
	}

}
