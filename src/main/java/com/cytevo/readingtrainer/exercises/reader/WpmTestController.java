/*
 * Controller for the words-per-minute test: it creates a WpmTestModel and, when the exercise ends
 * with the isTPEx flag set, stores a reading speed for the current user before the base finish
 * runs.
 */
package com.cytevo.readingtrainer.exercises.reader;

import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.ExerciseView;

public class WpmTestController extends ReaderController {
	protected WpmTestModel exerciseModel;
	protected WpmTestView exerciseView;
	
	public static final String Identifier = "WPMTest";
	public String getModuleIdentifier() {
		return Identifier;
	}
	
	public WpmTestController(ExerciseView view) {
		super(view, new WpmTestModel());
		exerciseView = (WpmTestView) view;
		// Reads back the model the superclass received, held here in a field that shadows the
		// superclass's field of the same name.
		exerciseModel = (WpmTestModel) super.exerciseModel;
	}
	
	protected void finishedExercise(){
		if(exerciseModel.isTPEx == true){
		// Three or more wrong answers store a fixed 200 instead of the measured speed.
		if(exerciseModel.wrongAnswers > 2){
			UserStore.getCurrentUser().setCurrentWPM(200);
		}else{
			UserStore.getCurrentUser().setCurrentWPM(exerciseModel.getCalculatedWpM());
		}
		}
		super.finishedExercise();
	}
}
