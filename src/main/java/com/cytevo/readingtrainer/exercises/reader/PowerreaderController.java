/*
 * Runs the timed word-cluster display on top of ReaderController. After start, a Handler posts
 * wordTimer, whose wordTick moves the model to the next cluster, tells the view to highlight it,
 * refreshes the labels and schedules itself again after the model's timeStep. The handlerActivated
 * flag turns pauseExercise into a toggle that removes or re-posts both this word timer and the
 * inherited exercise timer. Speed changes go to the model, so the next scheduled tick uses the new
 * delay.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.os.Handler;

import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;

public class PowerreaderController extends ReaderController {

	@Override
	public String getModuleIdentifier() {
		return Identifier;
	}

	public static final String Identifier = "PowerReader";

	public PowerreaderController(ExerciseView view) {
		super((PowerreaderView) view, new PowerreaderModel());
	}

	protected PowerreaderController(ExerciseView view, ExerciseModel model) {
		super((PowerreaderView) view, model);
	}

	protected Handler wordTimerHandler = new Handler();

	protected Runnable wordTimer = new Runnable() {

		@Override
		public void run() {
			PowerreaderController.this.wordTick();
		}
	};

	protected void wordTick() {

		// Once progress reaches 1, the callback is removed and not posted again, which ends the
		// tick loop.
		if (exerciseModel.progress() >= 1) {
			wordTimerHandler.removeCallbacks(wordTimer);
			return;
		}

		PowerreaderModel pModel = (PowerreaderModel) exerciseModel;
		pModel.proceedCluster();
		((PowerreaderView) exerciseView).showWordCluster(pModel.getCurrentCluster());
		updateLabels();
		// Removing the callback before posting leaves at most one pending tick, even if start or a
		// resume has already posted one.
		wordTimerHandler.removeCallbacks(wordTimer);
		// timeStep is in seconds, so 0.75 becomes a 750 ms delay.
		wordTimerHandler.postDelayed(wordTimer, (int) (1000 * exerciseModel.timeStep()));
	}

	private boolean handlerActivated = false;

	@Override
	public void start() {
		super.start();
		wordTimerHandler.removeCallbacks(wordTimer);
		wordTimerHandler.postDelayed(wordTimer, (int) (1000 * exerciseModel.timeStep()));
		// Marks the timers as running, so the first pauseExercise call pauses rather than resumes.
		handlerActivated = true;
	}

	/**
	 * Returns true when this call paused and false when it resumed; on resume the exercise timer
	 * restarts after a fixed 1000 ms.
	 */
	public boolean pauseExercise() {
		if (handlerActivated) {
			AppUsageStore.logEvent(113);
			wordTimerHandler.removeCallbacks(wordTimer);
			exerciseTimerHandler.removeCallbacks(exerciseTimer);
			handlerActivated = false;
			return true;
		} else {
			AppUsageStore.logEvent(114);
			wordTimerHandler.postDelayed(wordTimer, (int) (1000 * exerciseModel.timeStep()));
			exerciseTimerHandler.postDelayed(exerciseTimer, 1000);
			handlerActivated = true;
			return false;
		}
	}

	/**
	 * Speed moves in steps of 10 WPM, and setWpM clamps the result.
	 */
	public void increaseWpm() {
		((PowerreaderModel) exerciseModel).setWpM(((PowerreaderModel) exerciseModel).getWpM() + 10);
		updateLabels();
	}

	public void decreaseWpm() {
		((PowerreaderModel) exerciseModel).setWpM(((PowerreaderModel) exerciseModel).getWpM() - 10);
		updateLabels();
	}
}
