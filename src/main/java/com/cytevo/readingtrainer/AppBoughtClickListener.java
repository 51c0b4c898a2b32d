/*
 * Button listener that passes a tap on to StatsActivity's static showAppBoughtDialog, handing it
 * the activity this listener was built with.
 */
package com.cytevo.readingtrainer;

import android.view.View;

/**
 * Opens the dialog for people who already bought the app.
 */
public class AppBoughtClickListener implements View.OnClickListener {
	
	private final StatsActivity activity;
	
	public AppBoughtClickListener(StatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		StatsActivity.showAppBoughtDialog(activity);
	}
}
