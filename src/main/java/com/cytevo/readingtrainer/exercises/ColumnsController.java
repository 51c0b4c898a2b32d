/*
 * Drives the columns warm-up. A handler timer moves the highlight one cell per word interval until
 * progress reaches 1, updating the labels and asking the view to redraw on each step. When the
 * exercise finishes, it stores a random token in the user's module settings so the next run starts
 * with it.
 */
package com.cytevo.readingtrainer.exercises;

import android.os.Handler;

import com.cytevo.readingtrainer.data.UserStore;

import java.util.Map;

public class ColumnsController extends ExerciseController
{
	public static final String Identifier = "ColumnsWarmup";

	@Override
	public String getModuleIdentifier()
	{
		return Identifier;
	}

	public ColumnsController(ExerciseView exerciseView)
	{
		super((ColumnsView)exerciseView, new ColumnsModel());
	}
	
	@Override
	public void start()
	{
		super.start();
		
		tokenTimerHandler.removeCallbacks(tokenTimer);
		// One word interval in ms, 60 / wpm × 1000; at 100 wpm that is 600 ms.
		tokenTimerHandler.postDelayed(tokenTimer, (int)(60.0f / ((ColumnsModel)exerciseModel).warmupModel.getWpM() * 1000.0f));
	}
	
	@Override
	protected void finishedExercise()
	{
		super.finishedExercise();

		// Pick a random token - it will be
		// the default one for next time.
		String word = ((ColumnsModel)this.exerciseModel).getRandomToken();
		// Exports first so the other settings are kept, then overrides the token.
		Map<String, String> settings = this.exerciseModel.exportSettings();
		settings.put("token", word);
		UserStore.getCurrentUser().setSettingsForModule(settings, getModuleIdentifier());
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
			// At the end it neither advances nor reschedules, so the timer simply stops.
			if (exerciseModel.progress() >= 1)
			{
				tokenTimerHandler.removeCallbacks(tokenTimer);
			}
			else
			{
				((ColumnsModel)exerciseModel).nextPosition();
				// Rescheduled after nextPosition(), which may have changed the rate.
				tokenTimerHandler.postDelayed(this, (int)(60.0f / ((ColumnsModel)exerciseModel).warmupModel.getWpM() * 1000.0f));

				updateLabels();
				((ColumnsView)exerciseView).highlightElement();
			}
		}
	};
}
