/*
 * Shows one screen in two modes, chosen by the "updateScreenShown" intent extra: a first-start
 * greeting or the update notes with the version in the header. The mode decides the title, the
 * body text and its alignment, the usage event logged on resume, and the activity the OK button
 * opens. The OK button finishes this activity after starting the next one.
 */
package com.cytevo.readingtrainer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class GreetingsView extends HekuActivity 
{
	/**
	 * Set once in onCreate and read later by onResume and the OK click handler.
	 */
	private boolean isUpdateScreen;
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isUpdateScreen)
			AppUsageStore.logEvent(161);
		else
			AppUsageStore.logEvent(AppUsage.ScreenID.GREETING);
	}
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);
		
		// the same screen shows either the first-start greeting or the update notes
		isUpdateScreen = getIntent().getExtras().getBoolean("updateScreenShown");
		
		RelativeLayout content = new RelativeLayout(this);
		RelativeLayout activityLayout = (RelativeLayout) Dsp.getActivityLayout(content, this, null);
		setContentView(activityLayout);
		 
	    ImageView logo = ImageProvider.getInstance().getBmpImageView("start_screen/logopane_"+L10N.getCurrentLanguageCode(), Dsp.sc(480), Dsp.sc(162));
		RelativeLayout.LayoutParams logopara = new RelativeLayout.LayoutParams(Dsp.sc(480), Dsp.sc(162));
		content.addView(logo, logopara);		
		
		TextView title = new TextView(this);
		RelativeLayout.LayoutParams logo_caption_para = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(48));
		logo_caption_para.leftMargin = Dsp.sc(32);
		// The 48-unit title starts at 153, overlapping the 162-unit logo by 9 units, and ends at
		// 201, where the text box begins.
		logo_caption_para.topMargin = Dsp.sc(153);
		title.setBackgroundColor(SLMBColors.B_GREEN);
		title.setTextColor(0xFFFFFFFF);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		title.setGravity(Gravity.CENTER);
		title.setText(isUpdateScreen ? (L10N.loc("SLMB_updateView_header", Constants.VERSION)) : (L10N.loc("HelpOverlay_training_Title")));
		content.addView(title, logo_caption_para);

		final RelativeLayout.LayoutParams textBoxParas = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(449));
		ScrollView textBox = new ScrollView(this);
		textBoxParas.leftMargin = Dsp.sc(32);
		// 201 + 449 = 650 for the bottom of the scroll box. The button at 666 therefore sits 16
		// units below it.
		textBoxParas.topMargin = Dsp.sc(201);
		textBox.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		TextView text = new TextView(this);
		text.setTextColor(0xFFFFFFFF);
		text.setPadding(Dsp.sc(16), Dsp.sc(16), Dsp.sc(16), Dsp.sc(16));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		text.setGravity(isUpdateScreen ? Gravity.LEFT : Gravity.CENTER );
		text.setText(isUpdateScreen ? (L10N.loc("SLMB_updateView_updateText")) : (L10N.loc("HelpOverlay_training")));
		// The text is wrapped in a ScrollView so longer update notes can scroll within the fixed
		// 449-unit height.
		textBox.addView(text);
		
		textBox.setVerticalFadingEdgeEnabled(true);
	    content.addView(textBox, textBoxParas);
		
	    SLMBButton ok = new SLMBButton(this, SLMBColors.A_BLUE);
		final RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(64));
		okParams.leftMargin = Dsp.sc(32);
		okParams.topMargin = Dsp.sc(666);
		ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(32));
		ok.setText(L10N.loc("SLMB_ok"));
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Update mode returns to Startscreen and greeting mode continues to UserAddView.
				// Both call finish so this screen is not left on the back stack.
				if(isUpdateScreen) {
					AppUsageStore.logEvent(162);
					startActivity(new Intent(GreetingsView.this, Startscreen.class));
					GreetingsView.this.finish();
				} else {
					AppUsageStore.logEvent(163);
					Intent myIntent = new Intent(GreetingsView.this, UserAddView.class);
					startActivity(myIntent);
					GreetingsView.this.finish();
				}
			}
		});
		content.addView(ok, okParams);
    }
}
