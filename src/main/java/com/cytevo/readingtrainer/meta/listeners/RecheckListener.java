/*
 * Callback contract for a licence re-check: it supplies the activity to work with and receives the
 * result string.
 */
package com.cytevo.readingtrainer.meta.listeners;

import android.app.Activity;

/**
 * Receives the answer to a licence re-check.
 */
public interface RecheckListener {
	
	Activity getActivity();
	
	/**
	 * "1" means the licence is valid; any other value is an error code.
	 */
	void onRecheckResult(String error);
}
