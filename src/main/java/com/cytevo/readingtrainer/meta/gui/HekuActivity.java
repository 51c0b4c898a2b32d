/*
 * Counts the started activities of all subclasses in one static counter, logging one event when
 * the count rises to one and another when it falls to zero. It also records the resumed activity
 * and the app's visibility in SchnellerlesenApp.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.app.Activity;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.data.AppUsageStore;

public abstract class HekuActivity extends Activity{

	
	private static int openActivities;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Android starts the next activity before stopping the previous one, so switching screens
		// moves the count from 1 to 2 to 1 and logs nothing.
		openActivities++;
		if (openActivities == 1)
			AppUsageStore.logEvent(20);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();

		openActivities--;
		if (openActivities == 0)
			AppUsageStore.logEvent(21);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        SchnellerlesenApp.currentActivity = this;
		SchnellerlesenApp.isAppVisible = true;
    }

	@Override
	protected void onPause() {
		super.onPause();
		SchnellerlesenApp.isAppVisible = false;

	}

}
