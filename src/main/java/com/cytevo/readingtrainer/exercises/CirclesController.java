/*
 * Drives the circles warm-up. A handler-posted timer moves the model one step per word interval,
 * then refreshes the labels and redraws the circles. Rescheduling ends once the model's progress
 * reaches 1.
 */
package com.cytevo.readingtrainer.exercises;

import android.os.Handler;

public class CirclesController extends ExerciseController
{
	public static final String Identifier = "CirclesWarmup";

	@Override
	public String getModuleIdentifier()
	{
		return Identifier;
	}

	public CirclesController(ExerciseView exerciseView)
	{
		super((CirclesView)exerciseView, new CirclesModel());
		this.exerciseView = (CirclesView)exerciseView;
	}
	
	/**
	 * Typed alias of the model that the superclass constructor stored. The initializer runs after
	 * super(), so the cast sees the CirclesModel passed there.
	 */
	protected CirclesModel exerciseModel = (CirclesModel)super.exerciseModel;
	protected CirclesView exerciseView;
	
	
	@Override
	public void start()
	{
		super.start();
		
		tokenTimerHandler.removeCallbacks(tokenTimer);
		// The delay is one word at the current rate, 60 / wpm seconds in milliseconds, so 300 wpm
		// gives 200 ms.
		tokenTimerHandler.postDelayed(tokenTimer, (int)(60.0f / exerciseModel.warmupModel.getWpM() * 1000.0f));
	}
	
	// Leaving the exercise aborts it; the token timer stops with it.
	@Override
	protected void abortExercise()
	{
		tokenTimerHandler.removeCallbacks(tokenTimer);
		super.abortExercise();
	}
	
	private Handler tokenTimerHandler = new Handler();
	private Runnable tokenTimer = new Runnable()
	{
		public void run()
		{
			if (exerciseModel.progress() >= 1)
				tokenTimerHandler.removeCallbacks(tokenTimer);
			
			exerciseModel.proceed();
			if (exerciseModel.progress() < 1)
				tokenTimerHandler.postDelayed(this, (int)(60.0f / exerciseModel.warmupModel.getWpM() * 1000.0f));

			updateLabels();
			exerciseView.updateCircles();
		}
	};
	
}
