/*
 * Dismisses the activity's buyAppDialog field on a tap, so that dialog must already be assigned by
 * then.
 */
package com.cytevo.readingtrainer;

import android.view.View;

/**
 * Closes the buy-app dialog.
 */
public class BuyDialogAbortListener implements View.OnClickListener {
	
	private final StatsActivity activity;
	
	public BuyDialogAbortListener(StatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.buyAppDialog.dismiss();
	}
}
