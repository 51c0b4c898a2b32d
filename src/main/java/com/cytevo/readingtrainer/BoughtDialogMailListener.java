/*
 * Opens a mail draft to the localized feedback address. The subject is built from the localized
 * app name, the feedback label and Constants.VERSION. The body holds the stored device ID and the
 * activity's errorCode. When no installed app accepts the mailto intent, a short toast says so
 * instead.
 */
package com.cytevo.readingtrainer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.meta.L10N;

/**
 * Writes a mail to the app's address with the device ID and the error code.
 */
public class BoughtDialogMailListener implements View.OnClickListener {
	
	private final StatsActivity activity;
	
	public BoughtDialogMailListener(StatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String subject = L10N.loc("SLMB_appname") + " " + L10N.loc("Info_feedback");
		subject += " Android (Version " + Constants.VERSION + ")";
		String body = L10N.loc("ul_id") + AppSettingsStore.getFlag(Constants.DEVICE_ID) + "\n" + L10N.loc("ul_errorcode") + activity.errorCode;
		
		// Subject and body are percent-encoded with Uri.encode, so spaces, the line break and any
		// ampersand stay inside their query values.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + L10N.loc("Info_mail") + "?subject="
				+ Uri.encode(subject) + "&body=" + Uri.encode(body)));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, L10N.loc("Info_catch_no_mail"), Toast.LENGTH_SHORT).show();
		}
	}
}
