/*
 * Builds a dialog that asks the user to rate the app and records the answer in the
 * "appraterStatus" setting. The constructor places a title, a message and three stacked buttons in
 * a RelativeLayout at fixed offsets, and show() then displays it. Each button logs a usage event,
 * dismisses the dialog and writes the flag. The later button adds Constants.APPRATER_INCREMENT to
 * the stored number, the cancel button stores "-1", and the OK button opens a rating page and
 * stores "-2".
 */
package com.cytevo.readingtrainer.meta.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.control.StoreSettings;

public class AppRaterDialog {


	public AppRaterDialog(final Activity activity){
		alert = new Dialog(activity);
		// With cancelable off, the back key and touches outside do not close the dialog, so it
		// ends only through one of the three buttons, and each of them writes the flag.
		alert.setCancelable(false);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE); // Gets rid of the title at the top of the window.
		
		final RelativeLayout dialogView = new RelativeLayout(activity);

		final int paddingMargins = Dsp.sc(16);

		dialogView.setMinimumWidth(Dsp.sc(418)); // SLMBSpecs totalWidth: 418dp, totalHeight: 378dp
		dialogView.setMinimumHeight(Dsp.sc(378));
		dialogView.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);

		// dialogTitle
		final TextView dialogTitle	= new TextView(activity);
		dialogTitle.setTypeface(Typeface.DEFAULT_BOLD);
		dialogTitle.setTextColor(Color.WHITE);
		final RelativeLayout.LayoutParams lpT = new RelativeLayout.LayoutParams(Dsp.sc(418), Dsp.sc(48));
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		dialogTitle.setBackgroundColor(SLMBColors.B_GREEN);
		dialogTitle.setText(L10N.loc("RATER_MESSAGE_TITLE"));
		dialogTitle.setGravity(Gravity.CENTER);
		dialogView.addView(dialogTitle, lpT);

		// dialogText
		final TextView dialogText = new TextView(activity);
		dialogText.setTextColor(Color.WHITE);
		final RelativeLayout.LayoutParams lpMessage = new RelativeLayout.LayoutParams(Dsp.sc(324), Dsp.sc(106));
		// Centers the 324-wide message in the 418-wide dialog, leaving (418 - 324) / 2 = 47 on
		// each side before scaling.
		lpMessage.leftMargin = (Dsp.sc(418) - Dsp.sc(324))/2;
		lpMessage.topMargin = Dsp.sc(48) + paddingMargins;
		dialogText.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		dialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		dialogText.setText(L10N.loc("RATER_MESSAGE"));
		dialogText.setGravity(Gravity.CENTER);
		dialogView.addView(dialogText, lpMessage);
		
		// later Button
		final SLMBButton rateLaterButton = new SLMBButton(activity, SLMBColors.A_BLUE);
		final RelativeLayout.LayoutParams lpRL = new RelativeLayout.LayoutParams(Dsp.sc(418) - paddingMargins*2, Dsp.sc(48));
		lpRL.leftMargin = paddingMargins;
		// Each button's top is the sum of every height above it plus a 16 margin after each one:
		// 48 + 16 + 106 + 16 = 186 here, then 250 and 314 for the next two buttons. The last
		// button ends at 362, and 362 + 16 = 378 matches the minimum height.
		lpRL.topMargin = Dsp.sc(48) + paddingMargins + Dsp.sc(106)+paddingMargins;
		rateLaterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		rateLaterButton.setGravity(Gravity.CENTER);
		rateLaterButton.setText(L10N.loc("RATER_RATE_LATER"));
		rateLaterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUsageStore.logEvent(83);
				alert.dismiss();
				String rater_string = AppSettingsStore.getFlag("appraterStatus");
				// An empty flag means no status is stored yet, so counting starts from
				// Constants.APPRATER_FIRSTSHOW; the increment is then added and the sum is written
				// back as a string.
				if (rater_string.equals(""))
					rater_string = Constants.APPRATER_FIRSTSHOW;
				int rater = Integer.parseInt(rater_string);
				AppSettingsStore.setFlag("appraterStatus", "" + (rater + Constants.APPRATER_INCREMENT));
			}
		});
		dialogView.addView(rateLaterButton, lpRL);
		
		// no Button
		final SLMBButton noButton = new SLMBButton(activity, SLMBColors.A_BLUE);
		noButton.setGravity(Gravity.CENTER);
		final RelativeLayout.LayoutParams lpNL = new RelativeLayout.LayoutParams(Dsp.sc(418) - paddingMargins*2, Dsp.sc(48));
		lpNL.leftMargin = paddingMargins;
		lpNL.topMargin = Dsp.sc(48) + paddingMargins + Dsp.sc(106)+paddingMargins + Dsp.sc(48)+paddingMargins;
		noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));

		noButton.setText(L10N.loc("SLMB_abort"));
		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUsageStore.logEvent(81);
				alert.dismiss();
				AppSettingsStore.setFlag("appraterStatus", "-1");
			}
		});
		dialogView.addView(noButton, lpNL);

		
		// okBtn
		final SLMBButton okButton = new SLMBButton(activity, SLMBColors.B_GREEN);
		okButton.setGravity(Gravity.CENTER);
		final RelativeLayout.LayoutParams lpButtonL = new RelativeLayout.LayoutParams(Dsp.sc(418) - paddingMargins*2, Dsp.sc(48));
		lpButtonL.leftMargin = paddingMargins;
		lpButtonL.topMargin = Dsp.sc(48) + paddingMargins + Dsp.sc(106)+paddingMargins + Dsp.sc(48)+paddingMargins + Dsp.sc(48)+paddingMargins;
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		okButton.setText(L10N.loc("SLMB_ok"));
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUsageStore.logEvent(82);
				alert.dismiss();

				// The internal rating link is tried first when StoreSettings allows it. If no
				// activity can handle that URI, the public rating URL is opened instead; without
				// the internal option, the public URL is used directly.
				if (StoreSettings.tryRatingInternal())
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreSettings.getRatingUrlInternal())));
					} catch (ActivityNotFoundException e) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreSettings.getRatingUrl())));
					} else
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreSettings.getRatingUrl())));
				// Written after startActivity, so this line runs only when opening a page did not
				// throw.
				AppSettingsStore.setFlag("appraterStatus", "-2"); // -2 is constant code for "has rated"
			}
		});
		dialogView.addView(okButton, lpButtonL);
		alert.setContentView(dialogView);

	}

	/**
	 * Created in the constructor and closed by each button's listener; show() only displays it.
	 */
	Dialog	alert;
	
	public void show(){
		alert.show();
	}

	
}
