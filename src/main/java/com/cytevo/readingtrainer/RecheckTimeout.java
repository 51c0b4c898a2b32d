/*
 * Runnable whose run hands the stored StatsActivity to the static onRecheckTimeout, so the timeout
 * handling can be passed around as a task.
 */
package com.cytevo.readingtrainer;

/**
 * Gives up a re-check that has not been answered in time.
 */
public class RecheckTimeout implements Runnable {
	
	private final StatsActivity activity;
	
	public RecheckTimeout(StatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		StatsActivity.onRecheckTimeout(activity);
	}
}
