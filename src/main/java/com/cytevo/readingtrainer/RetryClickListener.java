/*
 * Tap listener that shows StatsActivity's wait dialog first and only then starts
 * LicenceServer.recheck with the activity, so the dialog is up before the request begins.
 */
package com.cytevo.readingtrainer;

import android.view.View;

import licence.LicenceServer;

/**
 * Shows the wait dialog and asks the licence server for a re-check.
 */
public class RetryClickListener implements View.OnClickListener {
	
	private final StatsActivity activity;
	
	public RetryClickListener(StatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		StatsActivity.showWaitDialog(activity);
		LicenceServer.recheck(activity);
	}
}
