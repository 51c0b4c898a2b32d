/*
 * Button listener that passes a tap on to StatsActivity's static showBuyAppDialog, handing it the
 * activity this listener holds.
 */
package com.cytevo.readingtrainer;

import android.view.View;

/**
 * Opens the dialog that leads to the store.
 */
public class BuyAppClickListener implements View.OnClickListener {
	
	private final StatsActivity activity;
	
	public BuyAppClickListener(StatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		StatsActivity.showBuyAppDialog(activity);
	}
}
