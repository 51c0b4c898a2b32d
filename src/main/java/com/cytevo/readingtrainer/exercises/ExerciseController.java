/*
 * Drives one exercise run by pairing a model with a view. A Handler bound to the constructing
 * thread's Looper runs a Runnable once per second that advances the model's clock, refreshes the
 * labels and ends the run when progress reaches 1.0. Subclasses supply the module identifier used
 * when statistics are written. The model's state field gates both ending paths, so finishing or
 * aborting does its work only while the state is RUNNING. Finishing can also advance the current
 * user's training-plan progress, and it stores a statistics item.
 */
package com.cytevo.readingtrainer.exercises;

import android.os.Handler;

import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.StatisticItem;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.ExerciseModel.ExerciseState;
import com.cytevo.readingtrainer.meta.Exercise;

import java.util.Map;

abstract public class ExerciseController {



	public Exercise exercise;
	public ExerciseModel getModel()
	{
		return exerciseModel;
	}
	public ExerciseView getView()
	{
		return exerciseView;
	}
	

	protected ExerciseModel 	exerciseModel;
	protected ExerciseView 		exerciseView;
	
	
	/**
	 * Because the Handler is bound to the Looper of the thread that builds the controller, the
	 * timer Runnable runs on that thread.
	 */
	protected Handler	exerciseTimerHandler; 
	protected Runnable	exerciseTimer;
	
	protected ExerciseController(ExerciseView evw, ExerciseModel emod)
	{
		exerciseTimerHandler = new Handler();
		exerciseTimer = new Runnable() {
			
			@Override
			public void run() {
				
				exerciseModel.tickTime();
				updateLabels();
				if (exerciseModel.progress() >= 1.0) {
					stopExercise();
				} else {
					
					
					
					// Reposting from inside run keeps the one-second tick going. Once progress
					// reaches 1.0 nothing is reposted, so the clock stops there.
					exerciseTimerHandler.postDelayed(this, 1000);
				}
			}
		};
		
		
		exerciseView=evw;
		exerciseModel=emod;
	}
	public abstract String getModuleIdentifier();
	
	public boolean isTPExercise()
	{
		return exerciseModel.isTPEx;
	}
	public void setIsTPExercise(boolean v)
	{
		exerciseModel.isTPEx = v;
	}
	
	
	public Map<String, String> getSettings()
	{
		return exerciseModel.exportSettings(); 
	}
	public void setSettings(Map<String, String> settings)
	{
		exerciseModel.importSettings(settings);
	}
	
	
	

	
	protected void updateLabels()
	{
		exerciseView.updateHintLabels();
		exerciseView.updateProgress(exerciseModel.progress());
		exerciseView.updateScore(exerciseModel.getPointsCapped());
	}
	public void start()
	{
		exerciseView.initExerciseField();
		
		
		updateLabels();
		
		// Removing any pending tick first keeps a repeated start from running two timers, which
		// would advance the clock twice per second.
		exerciseTimerHandler.removeCallbacks(exerciseTimer);
		exerciseTimerHandler.postDelayed(exerciseTimer, 1000);
		
		// abortExercise and finishedExercise act only in this state.
		exerciseModel.state = ExerciseState.RUNNING;
	}
	public void init()
	{
		exerciseView.initView();
	}
	protected void nextPage() 
	{
		// Pages advance only before the run is complete; at progress 1.0 or above the call does
		// nothing.
		if (exerciseModel.progress() < 1.0) {
			exerciseModel.nextPage();
			
			
			exerciseView.initExerciseField();
			exerciseView.exerciseFieldPaging();
								
		}
	}
	protected void stopExercise()
	{
		exerciseTimerHandler.removeCallbacks(exerciseTimer);
		finishedExercise();		
	}

	public void initField()
	{
		exerciseModel.init();
	}
	protected void abortExercise()
	{
		AppUsageStore.logEvent(112);
		
		
		// This shares the controller's lock with finishedExercise, so only one of abort and finish
		// moves the state out of RUNNING. Abort also needs exercise to be set.
		synchronized (this) {
			if (exercise != null) {
				if (exerciseModel.state == ExerciseState.RUNNING) {
					
					exerciseTimerHandler.removeCallbacks(exerciseTimer);
					onStopExercise();
					exerciseModel.state=ExerciseState.ABORTED;
				}
								
			}
		}
	}
	
	protected void finishedExercise()
	{
		// Both events are logged before the state check, so they are written even when the run has
		// already ended. 45 seconds gives code 1145, and anything from 899 seconds on is capped at
		// 1999. Points are offset by 10000 and capped at 19999 the same way.
		AppUsageStore.logEvent(Math.min((int)getModel().timeElapsed+1100, 1999));
		AppUsageStore.logEvent(Math.min((int)getModel().getPointsCapped()+10000, 19999));
		
		synchronized (this) 
		{

			if (exerciseModel.state == ExerciseState.RUNNING)
			{
				exerciseTimerHandler.removeCallbacks(exerciseTimer);
				onStopExercise();
				exerciseModel.state = ExerciseState.FINISHED;
				
				if (exerciseModel.isTPEx)
				{
					User u = UserStore.getCurrentUser();
				
					// The counter is incremented before exportStatistics runs, so the stored item
					// carries the new progress value.
					u.setTrainingPlagProgress(u.getTrainingPlanProgress()+1);
					
					// next Unit in half an hour
					if (u.getTrainingPlanProgress()%Constants.TRAININGPLAN_UNITSIZE == 1)
					{
						// After the increment, a remainder of 1 means this exercise opened a new
						// unit. The flag stores now plus TIME_FOR_UNIT as epoch milliseconds in
						// text form.
						long plus30 = Constants.TIME_FOR_UNIT;
						u.setFlag("NextUnitStarts", ""+(System.currentTimeMillis()+ plus30));
					}
				}
			
				exportStatistics();				
				
				exerciseView.finishExercise();
			}

			
			
		}
	}
	private void onStopExercise() {
		exerciseView.setKeepScreenOn(false);
	}
	
	
	public void exportStatistics()
	{
		
		
		User u = UserStore.getCurrentUser();
				
		
		
		// The score stored is the capped value, and the time is rounded to whole seconds. Settings
		// are exported again so the item carries the model's current configuration.
		StatisticItem si = new StatisticItem( (float) exerciseModel.getPointsCapped(), u.getIdentifier(), getModuleIdentifier(),
				System.currentTimeMillis(), exerciseModel.isTPEx, u.getTrainingPlanProgress(), 
				(int)Math.round(exerciseModel.getTimeElapsed()),u.getCurrentLanguage(), exerciseModel.exportSettings());
		StatisticsStore.addNewItem(si);		
		
	}
	
	
}
