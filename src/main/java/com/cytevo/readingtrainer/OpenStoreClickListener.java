/*
 * Opens the rating page on a tap. When StoreSettings.tryRatingInternal is true, it first tries the
 * internal rating URL. If no installed app handles that URL, it falls back to the plain rating
 * URL. Otherwise it goes straight to the plain URL.
 */
package com.cytevo.readingtrainer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cytevo.readingtrainer.meta.control.StoreSettings;

/**
 * Opens the app's store page, the store app first where there is one.
 */
public class OpenStoreClickListener implements View.OnClickListener {
	
	private final StatsActivity activity;
	
	public OpenStoreClickListener(StatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (StoreSettings.tryRatingInternal()) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreSettings.getRatingUrlInternal())));
			} catch (ActivityNotFoundException e) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreSettings.getRatingUrl())));
			}
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreSettings.getRatingUrl())));
		}
	}
}
