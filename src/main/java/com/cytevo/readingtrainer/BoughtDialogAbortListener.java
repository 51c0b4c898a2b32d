/*
 * Dismisses the activity's boughtDialog field on a tap, so that dialog must already be assigned
 * when the tap comes.
 */
package com.cytevo.readingtrainer;

import android.view.View;

/**
 * Closes the app-bought dialog.
 */
public class BoughtDialogAbortListener implements View.OnClickListener {
	
	private final StatsActivity activity;
	
	public BoughtDialogAbortListener(StatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.boughtDialog.dismiss();
	}
}
