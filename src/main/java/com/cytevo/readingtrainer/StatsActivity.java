/*
 * Builds a screen entirely in code: an info box, a retry button, two option rows with arrow icons,
 * and a diagnostics block showing a device id and a short error code. Button clicks go to listener
 * objects built with this activity, and those reach the static helpers that open the wait dialog
 * or one of two option dialogs; the helpers store each dialog in a field on the activity. The wait
 * dialog and the recheckPending flag are shared by onRecheckResult and onRecheckTimeout, and
 * whichever runs first clears the flag and dismisses the dialog. Every size and offset goes
 * through Dsp.sc, and Dsp.tryInit runs before the first such call.
 */
package com.cytevo.readingtrainer;


import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.SizeTest;
import com.cytevo.readingtrainer.meta.listeners.RecheckListener;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

/**
 * Implements RecheckListener so the outcome of a recheck comes back through onRecheckResult, which
 * either closes this screen or refreshes the error code.
 */
public class StatsActivity extends HekuActivity implements RecheckListener {
	@Override
	public final Activity getActivity() {
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and before any of the Dsp.sc calls that size the views
		// below.
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);
		
		AppUsageStore.logEvent(5);
		// Logs the force-send event straight after the first event, in that order.
		AppUsageStore.logEvent(AppUsageStore.FORCE_SEND_EVENT);
		
		RelativeLayout layout = new RelativeLayout(this);
		
		// The content view is whatever Dsp.getActivityLayout returns, cast to RelativeLayout;
		// every later view is added to the local layout passed in here.
		setContentView( (RelativeLayout) Dsp.getActivityLayout(layout, this, L10N.loc("ul_title"), null) );
		
		
		//INFO BOX

		infoBoxTitleView = new TextView(this);
		// Coordinates are in unscaled units: a 416 x 52 title bar at left 32, top 32.
		RelativeLayout.LayoutParams ibtParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(52));
		ibtParams.leftMargin = Dsp.sc(32);
		ibtParams.topMargin = Dsp.sc(32);
		infoBoxTitleView.setLayoutParams(ibtParams);
		infoBoxTitleView.setGravity(Gravity.CENTER);
		infoBoxTitleView.setBackgroundColor(SLMBColors.B_GREEN);
		infoBoxTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		infoBoxTitleView.setTextColor(Color.WHITE);
		infoBoxTitleView.setText(L10N.loc("ul_infobox_title"));
		infoBoxTitleView.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		infoBoxTitleView.setTypeface(Typeface.DEFAULT_BOLD);
		// 384 = 416 minus the left and right padding of 16, so the text is shrunk until it fits on
		// one line inside the padded bar.
		SizeTest.setTextSizeForOneLine(Dsp.sc(416)- Dsp.sc(16) * 2, infoBoxTitleView);
		layout.addView(infoBoxTitleView);
		
		infoBoxTextView = new TextView(this);
		RelativeLayout.LayoutParams ib2Params = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(140));
		ib2Params.leftMargin = Dsp.sc(32);
		// 32 + 52 = 84, so the body box starts exactly where the 52-high title bar ends.
		ib2Params.topMargin = Dsp.sc(32) + Dsp.sc(52);
		infoBoxTextView.setLayoutParams(ib2Params);
		infoBoxTextView.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		infoBoxTextView.setTextColor(Color.WHITE);
		infoBoxTextView.setPadding(Dsp.sc(16), Dsp.sc(16), Dsp.sc(16), Dsp.sc(16));
		infoBoxTextView.setText(L10N.loc("ul_infobox_text"));
		infoBoxTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(18));
		// The body text must fit in 5 lines of the same 384-wide area.
		SizeTest.makeTextFittableForNLines(Dsp.sc(416)- Dsp.sc(16) * 2, 5, infoBoxTextView);
		layout.addView(infoBoxTextView);
		
		//RETRY BUTTON
		
		retryButton = new Button(this);
		RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(64));
		retryParams.leftMargin = Dsp.sc(32);
		// The info body ends at 84 + 140 = 224, so the retry button starts 11 units below it.
		retryParams.topMargin = Dsp.sc(235);
		retryButton.setLayoutParams(retryParams);
		retryButton.setBackgroundResource(R.drawable.blue_button);
		retryButton.setOnClickListener(new RetryClickListener(this));
		retryButton.setTextColor(Color.WHITE);
		retryButton.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		retryButton.setText(L10N.loc("ul_retry"));
		retryButton.setGravity(Gravity.CENTER);
		retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		SizeTest.setTextSizeForOneLine(Dsp.sc(416)- Dsp.sc(16) * 2, retryButton);
		layout.addView(retryButton);
		
		
		//OPTIONS
		
		TextView optionsTag = new TextView(this);
		RelativeLayout.LayoutParams optionsTagParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(52));
		optionsTagParams.leftMargin = Dsp.sc(32);
		// The retry button ends at 235 + 64 = 299, leaving a gap of 32 before the options header.
		optionsTagParams.topMargin = Dsp.sc(331) - Dsp.sc(0);
		optionsTag.setLayoutParams(optionsTagParams);
		optionsTag.setText(L10N.loc("ul_options"));
		optionsTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		optionsTag.setTextColor(Color.WHITE);
		optionsTag.setBackgroundColor(SLMBColors.B_GREEN);
		optionsTag.setTypeface(Typeface.DEFAULT_BOLD);
		optionsTag.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		optionsTag.setGravity(Gravity.CENTER);
		SizeTest.setTextSizeForOneLine(Dsp.sc(416)- Dsp.sc(16) * 2, optionsTag);
		layout.addView(optionsTag);
		
		RelativeLayout optionsRBuyApp = new RelativeLayout(this);
		RelativeLayout.LayoutParams optionsRBuyAppParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(64));
		optionsRBuyAppParams.leftMargin = Dsp.sc(32);
		// 331 + 52 = 383 puts the first option row directly under the 52-high options header.
		optionsRBuyAppParams.topMargin = Dsp.sc(331) + Dsp.sc(52) - Dsp.sc(0);
		optionsRBuyApp.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		optionsRBuyApp.setLayoutParams(optionsRBuyAppParams);
		
		appBoughtButton = new Button(this);
		RelativeLayout.LayoutParams appBoughtParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(64));
		appBoughtButton.setGravity(Gravity.LEFT);
		appBoughtButton.setGravity(Gravity.CENTER_VERTICAL);
		appBoughtButton.setLayoutParams(appBoughtParams);
		appBoughtButton.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		appBoughtButton.setTextColor(Color.WHITE);
		appBoughtButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		appBoughtButton.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		appBoughtButton.setText(L10N.loc("ul_app_bought"));
		appBoughtButton.setOnClickListener(new AppBoughtClickListener(this));
		// The text width is 381 - 32 = 349 instead of 384, because the arrow icon starts at left
		// 381 inside the row.
		SizeTest.setTextSizeForOneLine(Dsp.sc(381)- Dsp.sc(16) * 2, appBoughtButton);
		optionsRBuyApp.addView(appBoughtButton);
		// createArrowIcon builds a new ImageView on each call, which is needed because a view can
		// have only one parent and each row gets its own arrow.
		optionsRBuyApp.addView(createArrowIcon());
		layout.addView(optionsRBuyApp);
		
		RelativeLayout optionsRContactUs = new RelativeLayout(this);
		RelativeLayout.LayoutParams optionsRContactUsParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(64));
		optionsRContactUsParams.leftMargin = Dsp.sc(32);
		// 331 + 52 + 64 + 1 = 448, so the second row sits one unit below the first and the dark
		// background shows as a thin divider.
		optionsRContactUsParams.topMargin = Dsp.sc(331) + Dsp.sc(52) + Dsp.sc(64) + Dsp.sc(1) - Dsp.sc(0);
		optionsRContactUs.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		optionsRContactUs.setLayoutParams(optionsRContactUsParams);
		
		// The second row holds the buy-app button even though its container is named
		// optionsRContactUs.
		buyAppButton = new Button(this);
		RelativeLayout.LayoutParams buyAppParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(64));
		buyAppButton.setLayoutParams(buyAppParams);
		buyAppButton.setGravity(Gravity.LEFT);
		buyAppButton.setGravity(Gravity.CENTER_VERTICAL);
		buyAppButton.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		buyAppButton.setTextColor(Color.WHITE);
		buyAppButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		buyAppButton.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		buyAppButton.setText(L10N.loc("ul_buy_app"));
		buyAppButton.setOnClickListener(new BuyAppClickListener(this));
		SizeTest.setTextSizeForOneLine(Dsp.sc(381)- Dsp.sc(16) * 2, buyAppButton);
		optionsRContactUs.addView(buyAppButton);
		optionsRContactUs.addView(createArrowIcon());
		layout.addView(optionsRContactUs);
		
		//IDs info
		
		RelativeLayout infoRelative = new RelativeLayout(this);
		
		RelativeLayout.LayoutParams infoParams;
		// Russian gets room for one more 25-high text line: height 20 + 100 + 3 + 5 = 128 instead
		// of 103, and top 549 instead of 574, so the bottom edge stays at 677 in both cases.
		if (L10N.getCurrentLanguageCode().equals("ru")) {
			infoParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(10) * 2 + Dsp.sc(25) * 4 + Dsp.sc(3) + Dsp.sc(5));
			infoParams.topMargin = Dsp.sc(574) - Dsp.sc(25);
		} else {
			infoParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(10) * 2 + Dsp.sc(25) * 3 + Dsp.sc(3) + Dsp.sc(5));
			infoParams.topMargin = Dsp.sc(574);
		}
		infoParams.leftMargin = Dsp.sc(32);
		
		infoRelative.setBackgroundColor(SLMBColors.C_DARK_GREY);
		infoRelative.setLayoutParams(infoParams);
		layout.addView(infoRelative);
		
		errorDetailsView = new TextView(this);
		RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(25));
		errorDetailsView.setLayoutParams(tagParams);
		// The 25-high heading sits at the top of the grey block with 5 units of top padding.
		errorDetailsView.setPadding(Dsp.sc(16), Dsp.sc(5), 0, 0);
		errorDetailsView.setBackgroundColor(SLMBColors.C_DARK_GREY);
		errorDetailsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(18));
		errorDetailsView.setTypeface(Typeface.DEFAULT_BOLD);
		errorDetailsView.setTextColor(Color.WHITE);
		errorDetailsView.setText(L10N.loc("ul_errordetails"));
		infoRelative.addView(errorDetailsView);
		
		deviceIdView = new TextView(this);
		deviceIdView.setBackgroundColor(SLMBColors.C_DARK_GREY);
		RelativeLayout.LayoutParams deviceIdParams;
		if (L10N.getCurrentLanguageCode().equals("ru")) deviceIdParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(25) * 2);
		else deviceIdParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(25));
		// 25 + 10 + 3 = 38 places the device id line below the heading.
		deviceIdParams.topMargin = Dsp.sc(25) + Dsp.sc(10) + Dsp.sc(3);
		deviceIdView.setLayoutParams(deviceIdParams);
		deviceIdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(18));
		// In Russian the id goes on a second line under the label, which the doubled 50-unit
		// height set above makes room for.
		if (L10N.getCurrentLanguageCode().equals("ru")) deviceIdView.setText(L10N.loc("ul_id")+"\n"+AppSettingsStore.getFlag(Constants.DEVICE_ID));
		else deviceIdView.setText(L10N.loc("ul_id")+AppSettingsStore.getFlag(Constants.DEVICE_ID));
		deviceIdView.setPadding(Dsp.sc(16), 0, 0, 0);
		deviceIdView.setTextColor(Color.WHITE);
		infoRelative.addView(deviceIdView);
		
		errorCodeView = new TextView(this);
		errorCodeView.setBackgroundColor(SLMBColors.C_DARK_GREY);
		RelativeLayout.LayoutParams ecParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(25));
		// The device id ends at 38 + 50 = 88 in Russian or 38 + 25 = 63 otherwise, so the error
		// code at 95 or 70 leaves a gap of 7 in both cases.
		if (L10N.getCurrentLanguageCode().equals("ru")) ecParams.topMargin = Dsp.sc(25) * 3 + Dsp.sc(10) * 2;
		else ecParams.topMargin = Dsp.sc(25) * 2 + Dsp.sc(10) * 2;
		errorCodeView.setLayoutParams(ecParams);
		errorCodeView.setPadding(Dsp.sc(16), 0, 0, 0);
		errorCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(18));
		errorCodeView.setTextColor(Color.WHITE);
		infoRelative.addView(errorCodeView);

		// Runs last because refreshErrorCode writes to errorCodeView, which is only assigned a few
		// lines above.
		refreshErrorCode();
	}
	
	/**
	 * A result of "1" shows a success toast and closes the screen; any other value is appended to
	 * the failure toast and the error code is recomputed. The dialog is dismissed only while
	 * recheckPending is still set, so after a timeout the late result still shows its toast but
	 * leaves the dialog alone. A null error throws on equals.
	 */
	@Override
	public final void onRecheckResult(String error) {
		if (progressDialog != null && recheckPending) {
			progressDialog.dismiss();
			recheckPending = false;
		}
		
		if (error.equals("1")) {
			Toast.makeText(StatsActivity.this, L10N.loc("ul_recheck_ok"), Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(StatsActivity.this, L10N.loc("ul_recheck_failed")+error, Toast.LENGTH_LONG).show();
			refreshErrorCode();
			refreshErrorCode();
		}
	}

	/**
	 * Builds the code from the stored validation status, then adds "A" when the tries counter is
	 * zero or below and "B" when the valid-until time is not in the future. For example, tries "3"
	 * with a valid-until time already past gives the status followed by "B".
	 */
	private void refreshErrorCode() {
		int premiumProgress = 0;
		long timeblock = 0;
		
		// Both values default to 0, so a missing or non-numeric flag yields "A" and "B".
		// Integer.parseInt and Long.parseLong throw NumberFormatException on null as well, and if
		// the first parse fails the second is skipped, which leaves timeblock at 0.
		try {
			premiumProgress = Integer.parseInt(AppSettingsStore.getFlag(Constants.triesId));
			timeblock = Long.parseLong(AppSettingsStore.getFlag(Constants.validUntilId)) - System.currentTimeMillis();
		} catch (NumberFormatException e) {
		}
		
		// String concatenation turns a null status into the text "null" before the suffixes.
		errorCode = AppSettingsStore.getFlag(Constants.validationStatusId) + (premiumProgress <= 0 ? "A" : "") + (timeblock <= 0 ? "B" : "");
		errorCodeView.setText(L10N.loc("ul_errorcode")+errorCode);
	}
	
	/**
	 * The arrow is 21 x 35 at left 381 and top 15 inside a 64-high row, so 15 + 35 + 15 = 64
	 * centres it vertically and its right edge at 402 leaves 14 units to the row's edge.
	 */
	private static ImageView createArrowIcon()
	{
		ImageView arrow = ImageProvider.getInstance().getBmpImageView("info_screen/arrow-right", Dsp.sc(21), Dsp.sc(35));
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(Dsp.sc(21), Dsp.sc(35));
		arrowParams.leftMargin = Dsp.sc(381);
		arrowParams.topMargin = Dsp.sc(15);
		arrow.setLayoutParams(arrowParams);
		return arrow;
	}
	
	// Shows a blocking wait dialog; the recheck is given up after 30 seconds
	static void showWaitDialog(StatsActivity activity) {
		// Not cancelable, so only onRecheckResult or onRecheckTimeout can dismiss it.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(L10N.loc("Settings_pleaseWait"));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		// The flag is set before the timeout is posted. The posted RecheckTimeout is never
		// removed, so onRecheckTimeout must check the flag and do nothing if a result already
		// cleared it.
		activity.recheckPending = true;
		// new Handler() binds to the calling thread's Looper, so the timeout later runs on that
		// same thread.
		new Handler().postDelayed(new RecheckTimeout(activity), 30000L);
	}
	
	/**
	 * Builds a 416-wide dialog of title, text and a two-button bar; its height is 53 + 139 + 64 +
	 * 20 = 276, matching the three children stacked by the vertical LinearLayout.
	 */
	static void showAppBoughtDialog(StatsActivity activity) {
		activity.boughtDialog = new Dialog(activity);
		activity.boughtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialogLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(53) + Dsp.sc(139) + Dsp.sc(64) + Dsp.sc(10) * 2);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		activity.boughtDialog.setContentView(dialogLayout, dialogParams);
		
		TextView titleView = new TextView(activity);
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(53)));
		titleView.setText(L10N.loc("ul_app_bought_dialog_title"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundColor(SLMBColors.B_GREEN);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		SizeTest.setTextSizeForOneLine(Dsp.sc(416) - Dsp.sc(16) * 2, titleView);
		dialogLayout.addView(titleView);
		
		TextView textView = new TextView(activity);
		textView.setLayoutParams(new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(139)));
		textView.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(Dsp.sc(16), Dsp.sc(16), Dsp.sc(16), Dsp.sc(16));
		textView.setText(L10N.loc("ul_app_bought_dialog_text"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(18));
		// The text has 139 units of height, enough for the 5 lines it is fitted to.
		SizeTest.makeTextFittableForNLines(Dsp.sc(416) - Dsp.sc(16) * 2, 5, textView);
		dialogLayout.addView(textView);
		
		RelativeLayout buttonBar = new RelativeLayout(activity);
		// The 84-high bar gives each 64-high button 10 units above and below.
		buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(64) + Dsp.sc(10) * 2));
		buttonBar.setBackgroundColor(SLMBColors.C_DARK_GREY);
		dialogLayout.addView(buttonBar);
		
		Button abortButton = new Button(activity);
		RelativeLayout.LayoutParams abortParams = new RelativeLayout.LayoutParams(Dsp.sc(193), Dsp.sc(64));
		abortParams.topMargin = Dsp.sc(10);
		abortParams.leftMargin = Dsp.sc(10);
		abortButton.setLayoutParams(abortParams);
		abortButton.setBackgroundResource(R.drawable.blue_button);
		abortButton.setTextColor(Color.WHITE);
		abortButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		abortButton.setPadding(0, 0, 0, 0);
		abortButton.setText(L10N.loc("SLMB_abort"));
		abortButton.setGravity(Gravity.CENTER);
		abortButton.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		abortButton.setOnClickListener(new BoughtDialogAbortListener(activity));
		SizeTest.setTextSizeForOneLine(Dsp.sc(193) - Dsp.sc(16) * 2, abortButton);
		buttonBar.addView(abortButton);
		
		Button mailButton = new Button(activity);
		RelativeLayout.LayoutParams mailParams = new RelativeLayout.LayoutParams(Dsp.sc(193), Dsp.sc(64));
		mailParams.topMargin = Dsp.sc(10);
		// 10 + 193 + 10 = 213, so the mail button ends at 406 and leaves the same 10-unit margin
		// on the right as on the left.
		mailParams.leftMargin = Dsp.sc(10) + Dsp.sc(193) + Dsp.sc(10);
		mailButton.setLayoutParams(mailParams);
		mailButton.setBackgroundResource(R.drawable.blue_button);
		mailButton.setTextColor(Color.WHITE);
		mailButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		mailButton.setPadding(0, 0, 0, 0);
		mailButton.setText(L10N.loc("ul_mail"));
		mailButton.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		mailButton.setGravity(Gravity.CENTER);
		mailButton.setOnClickListener(new BoughtDialogMailListener(activity));
		SizeTest.setTextSizeForOneLine(Dsp.sc(193) - Dsp.sc(16) * 2, mailButton);
		buttonBar.addView(mailButton);
		
		activity.boughtDialog.show();
	}
	
	/**
	 * Same structure as the bought dialog but with a 225-high text area, giving a total height of
	 * 53 + 225 + 84 = 362; the text here is not run through SizeTest.
	 */
	static void showBuyAppDialog(StatsActivity activity) {
		activity.buyAppDialog = new Dialog(activity);
		activity.buyAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialogLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(53) + Dsp.sc(225) + Dsp.sc(64) + Dsp.sc(10) * 2);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		activity.buyAppDialog.setContentView(dialogLayout, dialogParams);
		
		TextView titleView = new TextView(activity);
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(53)));
		titleView.setText(L10N.loc("ul_buy_app_dialog_title"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundColor(SLMBColors.B_GREEN);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		SizeTest.setTextSizeForOneLine(Dsp.sc(416) - Dsp.sc(16) * 2, titleView);
		dialogLayout.addView(titleView);
		
		TextView textView = new TextView(activity);
		textView.setLayoutParams(new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(225)));
		textView.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(18));
		textView.setPadding(Dsp.sc(16), Dsp.sc(16), Dsp.sc(16), Dsp.sc(16));
		textView.setText(L10N.loc("ul_buy_app_dialog_text"));
		dialogLayout.addView(textView);
		
		RelativeLayout buttonBar = new RelativeLayout(activity);
		buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(64) + Dsp.sc(10) * 2));
		buttonBar.setBackgroundColor(SLMBColors.C_DARK_GREY);
		dialogLayout.addView(buttonBar);
		
		Button abortButton = new Button(activity);
		RelativeLayout.LayoutParams abortParams = new RelativeLayout.LayoutParams(Dsp.sc(193), Dsp.sc(64));
		abortParams.topMargin = Dsp.sc(10);
		// The space left after two 193-wide buttons is split into three equal gaps: (416 - 386) /
		// 3 = 10 unscaled. The division runs on the scaled values, so after rounding the gaps may
		// differ by a unit.
		abortParams.leftMargin = (Dsp.sc(416) - Dsp.sc(193) * 2) / 3;
		abortButton.setLayoutParams(abortParams);
		abortButton.setBackgroundResource(R.drawable.blue_button);
		abortButton.setTextColor(Color.WHITE);
		abortButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		abortButton.setText(L10N.loc("SLMB_abort"));
		abortButton.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		abortButton.setGravity(Gravity.CENTER);
		abortButton.setOnClickListener(new BuyDialogAbortListener(activity));
		SizeTest.setTextSizeForOneLine(Dsp.sc(193) - Dsp.sc(16) * 2, abortButton);
		buttonBar.addView(abortButton);
		
		Button storeButton = new Button(activity);
		RelativeLayout.LayoutParams storeParams = new RelativeLayout.LayoutParams(Dsp.sc(193), Dsp.sc(64));
		storeParams.topMargin = Dsp.sc(10);
		// 193 plus two of those gaps puts the store button at 213 unscaled, leaving the same gap
		// on the right as on the left.
		storeParams.leftMargin = Dsp.sc(193) + (Dsp.sc(416) - Dsp.sc(193) * 2) * 2 / 3;
		storeButton.setLayoutParams(storeParams);
		storeButton.setBackgroundResource(R.drawable.blue_button);
		storeButton.setTextColor(Color.WHITE);
		storeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(25));
		storeButton.setText(L10N.loc("ul_open_store"));
		storeButton.setPadding(Dsp.sc(16), Dsp.sc(4), Dsp.sc(16), Dsp.sc(4));
		storeButton.setGravity(Gravity.CENTER);
		storeButton.setOnClickListener(new OpenStoreClickListener(activity));
		SizeTest.setTextSizeForOneLine(Dsp.sc(193) - Dsp.sc(16) * 2, storeButton);
		buttonBar.addView(storeButton);
		
		activity.buyAppDialog.show();
	}
	
	/**
	 * Runs from the posted RecheckTimeout; it acts only if no result has arrived yet, clearing the
	 * flag first so a late onRecheckResult skips the dismiss.
	 */
	static void onRecheckTimeout(StatsActivity activity) {
		if (activity.recheckPending && activity.progressDialog != null) {
			activity.recheckPending = false;
			activity.progressDialog.dismiss();
			Toast.makeText(activity, L10N.loc("ul_recheck_timeout"), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Package-private so the listener classes and static helpers in this package can reach the
	 * views and dialogs.
	 */
	TextView errorCodeView;
	TextView deviceIdView;
	TextView errorDetailsView;
	TextView infoBoxTitleView;
	TextView infoBoxTextView;
	
	Button buyAppButton;
	Button appBoughtButton;
	Button retryButton;

	/**
	 * Null until showWaitDialog first runs; each later call replaces it with a new dialog.
	 */
	ProgressDialog progressDialog;
	
	Dialog boughtDialog;
	Dialog buyAppDialog;

	/**
	 * The last code computed by refreshErrorCode, equal to the text after the error-code label.
	 */
	String errorCode;
	
	/**
	 * True from the moment the wait dialog is shown until a result or the 30-second timeout
	 * arrives, whichever comes first.
	 */
	boolean recheckPending = false;
}
