/*
 * Activity that shows the localized privacy text in a scrolling grey box, with a toggle for
 * sending usage statistics beside it. The toggle reads and writes FLAG_STATS_SEND_ENABLED in
 * AppSettingsStore. Turning it on can also start an immediate upload through SendDatabaseTask.
 * Each time the screen comes back to the front, a PRIVACY screen event is logged.
 */
package com.cytevo.readingtrainer;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.SendDatabaseTask;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SettingsButton;

/**
 * The privacy page: what the app collects, and the switch for sending usage statistics.
 */
public class PrivacyView extends HekuActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, so returning to this screen from another one counts again.
		AppUsageStore.logEvent(AppUsage.ScreenID.PRIVACY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called first, ahead of every Dsp sizing call used to build the layout below.
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);

		RelativeLayout content = new RelativeLayout(this);
		setContentView(Dsp.getActivityLayout(content, this, L10N.loc("Info_datenschutz_header"), null));

		ScrollView textBox = new ScrollView(this);
		textBox.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		TextView text = new TextView(this);
		text.setTextColor(0xFFFFFFFF);
		text.setPadding(Dsp.sc(16), Dsp.sc(16), Dsp.sc(16), Dsp.sc(16));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		text.setText(L10N.loc("Privacy_text"));
		textBox.addView(text);
		// Places the box 416 wide and 520 tall, 32 from the left and 80 from the top, in the
		// unscaled units that Dsp converts.
		content.addView(textBox, Dsp.newParams(416, 520, 32, 80));

		final SettingsButton sendStats = new SettingsButton(this, L10N.loc("Privacy_sendStats"), Dsp.sc(616));
		sendStats.enableTwoLineText();
		// Any stored value other than exactly "false" shows the switch as on.
		sendStats.setChecked(!AppSettingsStore.getFlag(Constants.FLAG_STATS_SEND_ENABLED).equals("false"));
		sendStats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the new state: it is true when the flag now reads "false", so each tap
				// flips "false" to "true" and anything else to "false".
				boolean enabled = AppSettingsStore.getFlag(Constants.FLAG_STATS_SEND_ENABLED).equals("false");
				AppSettingsStore.setFlag(Constants.FLAG_STATS_SEND_ENABLED, enabled ? "true" : "false");
				sendStats.setChecked(enabled);
				// sent as AppUsageStore.logEvent sends on a forced event: never after an SL reply, and
				// with the sent boundary (1/100 s since install) recorded
				if (enabled && !AppSettingsStore.getFlag(Constants.FLAG_STATS_RETURN_VALUE).equals(SendDatabaseTask.ServerReturnValue.SL.name())) {
					// The stored install time is in seconds, hence the times 1000. Example:
					// installed at 1,000,000 s and now 1,000,060,500 ms gives (1,000,060,500 −
					// 1,000,000,000) / 10 = 6,050 hundredths, which is 60.5 s.
					AppSettingsStore.setFlag(Constants.FLAG_STATS_SENT_EVENT_TIME,
							(System.currentTimeMillis() - Long.parseLong(AppSettingsStore.getFlag(Constants.INSTALL_TIME)) * 1000) / 10 + "");
					new SendDatabaseTask(true).execute(PrivacyView.this);
				}
			}
		});
		// Full-size params shifted 32 scaled units right, the same left edge as the text box
		// above.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = Dsp.sc(32);
		content.addView(sendStats, params);
	}
}
