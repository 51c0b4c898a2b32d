/*
 * Shows a full-screen rank-up message for the rank index passed in the launching intent under
 * RANKINDEX_IDENTIFIER, then lets the user dismiss or share it. onCreate builds the whole view
 * tree in code: a layout from Dsp.getActivityLayout holding a green message box with a crown, two
 * localized lines and the rank name, an OK button below the box, and a bottom bar with Twitter and
 * Facebook buttons. Both share buttons hand clicks to the layout's socialButtonListener, which is
 * flagged isRankup before either button is wired. Usage events are logged on creation and on OK,
 * and the back key is offered to the layout first.
 */
package com.cytevo.readingtrainer.exercises;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SLMBViewButton;

public class RankUpView extends HekuActivity {
	public static final String RANKINDEX_IDENTIFIER = "rank";
	/**
	 * Kept in a field so onKeyDown can pass the back key to it after onCreate has built it.
	 */
	Dsp.ActivityLayout activityLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create layouts
		RelativeLayout content = new RelativeLayout(this);
		activityLayout = (Dsp.ActivityLayout) Dsp.getActivityLayout(content, this, L10N.loc("rank_up_title_bar"), null, true, true);
		// Set before the share buttons below attach this listener, so it already carries the
		// rank-up flag when they use it.
		activityLayout.socialButtonListener.isRankup = true;
		setContentView(activityLayout);
		// Message Box
		RelativeLayout messageBox = new RelativeLayout(this);
		// The box gets arguments 448 by 546 with margins of 16 on the left and top; the OK button
		// further down reuses width 448 and left margin 16, so the two line up.
		RelativeLayout.LayoutParams messageBoxParams = new RelativeLayout.LayoutParams(
				Dsp.sc(448), Dsp.sc(546));
		messageBoxParams.leftMargin = Dsp.sc(16);
		messageBoxParams.topMargin = Dsp.sc(16);
		
		messageBox.setBackgroundColor( SLMBColors.B_GREEN );
		content.addView(messageBox, messageBoxParams);
		// Crown
		ImageView crown = ImageProvider.getInstance().getBmpImageView( "rank_up/crown_icon" , Dsp.sc(240), Dsp.sc(116));
		RelativeLayout.LayoutParams crownParams = new RelativeLayout.LayoutParams( Dsp.sc(240), Dsp.sc(116) );
		// The crown's top argument 104 plus its height 116 gives 220, which stays above the first
		// text line's top of 277.
		crownParams.topMargin = Dsp.sc(104);
		crownParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		crown.setLayoutParams(crownParams);
		messageBox.addView(crown);
		// Text 
		TextView text1 = new TextView(this);
		// The three text lines span the box width and are centred by gravity; their top arguments
		// 277, 314 and 357 stack them inside messageBox, not content.
		text1.setText(L10N.loc("rank_up_title"));
		text1.setPadding(0, 0, 0, 0);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(32));
		text1.setIncludeFontPadding(false);
		text1.setGravity(Gravity.CENTER);
		text1.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams text1Paras = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		text1Paras.topMargin = Dsp.sc(277);
		messageBox.addView(text1, text1Paras);
		
		TextView text2 = new TextView(this);
		text2.setText(L10N.loc("rank_up"));
		text2.setPadding(0, 0, 0, 0);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		text2.setIncludeFontPadding(false);
		text2.setGravity(Gravity.CENTER);
		text2.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams text2Paras = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		text2Paras.topMargin = Dsp.sc(314);
		messageBox.addView(text2, text2Paras);
		
		// Bundle.getInt yields 0 when the key is absent, so a missing rank is shown and logged as
		// rank index 0.
		final int rank = getIntent().getExtras().getInt(RANKINDEX_IDENTIFIER);
		TextView text3 = new TextView(this);
		text3.setText(User.rankForIndex(rank));
		text3.setPadding(0, 0, 0, 0);
		text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(30));
		text3.setIncludeFontPadding(false);
		text3.setGravity(Gravity.CENTER);
		text3.setTextColor(SLMBColors.F_YELLOW);
		RelativeLayout.LayoutParams text3Paras = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		text3Paras.topMargin = Dsp.sc(357);
		messageBox.addView(text3, text3Paras);
		
		// Buttons
		SLMBButton okButton = new SLMBButton( this, SLMBColors.A_BLUE );
		RelativeLayout.LayoutParams buttonPara = new RelativeLayout.LayoutParams( Dsp.sc(448), Dsp.sc(64) );
		okButton.setText(L10N.loc("SLMB_ok"));
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(32));
		buttonPara.leftMargin = Dsp.sc(16);
		// Top argument 570 is the box's top 16 plus its height 546 plus 8, putting the button in
		// content just under the message box.
		buttonPara.topMargin = Dsp.sc(570);
		okButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Event 180 is logged only here, before finish(), so leaving by the back
						// key does not record it.
						AppUsageStore.logEvent(180);
						finish();			
					}
			});
		
		content.addView(okButton, buttonPara);
		// Bottombar
		RelativeLayout bottomBar = new RelativeLayout(this);
		bottomBar.setBackgroundColor( SLMBColors.C_DARK_GREY );
		RelativeLayout.LayoutParams bottomBaraPara = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(64) );
		bottomBaraPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Added to activityLayout rather than content and aligned to its bottom, so the bar sits
		// along the bottom of the whole layout, apart from the message box.
		activityLayout.addView(bottomBar, bottomBaraPara);
		
		// Twitter
		{
			RelativeLayout twitterView = new RelativeLayout(this);
			// Each share button takes half of Dsp.getVisibleWidth(); Twitter keeps
			// RelativeLayout's default left position and Facebook is aligned right, so together
			// they fill the bar.
			RelativeLayout.LayoutParams twitterViewParas = new RelativeLayout.LayoutParams( Dsp.getVisibleWidth() / 2 , Dsp.sc(64) );
			ImageView twitterImg = ImageProvider.getInstance().getBmpImageView( "rank_up/twitter_bird_large" , Dsp.sc(46), Dsp.sc(32));
			RelativeLayout.LayoutParams twitterImgParas = new RelativeLayout.LayoutParams( Dsp.sc(46), Dsp.sc(32) );
			twitterImgParas.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			twitterView.addView(twitterImg, twitterImgParas);
			twitterView.setLayoutParams(twitterViewParas);
			SLMBViewButton twitterButton = new SLMBViewButton(this, twitterView);
			// Both share buttons use the same listener object and differ only in this tag.
			twitterButton.setTag("tw");
			twitterButton.setOnClickListener(activityLayout.socialButtonListener);
			RelativeLayout.LayoutParams twitterButtonParas = new RelativeLayout.LayoutParams( Dsp.getVisibleWidth() / 2 , Dsp.sc(64) );
			bottomBar.addView(twitterButton, twitterButtonParas);
		}
		
		// Facebook
				{
					RelativeLayout facebookView = new RelativeLayout(this);
					RelativeLayout.LayoutParams facebookViewParas = new RelativeLayout.LayoutParams( Dsp.getVisibleWidth() / 2 , Dsp.sc(64) );
					ImageView facebookImg = ImageProvider.getInstance().getBmpImageView( "rank_up/facebook_icon" , Dsp.sc(32), Dsp.sc(32));
					RelativeLayout.LayoutParams facebookImgParas = new RelativeLayout.LayoutParams( Dsp.sc(32), Dsp.sc(32) );
					facebookImgParas.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					facebookView.addView(facebookImg, facebookImgParas);
					facebookView.setLayoutParams(facebookViewParas);
					SLMBViewButton facebookrButton = new SLMBViewButton(this, facebookView);
					facebookrButton.setTag("fb");
					facebookrButton.setOnClickListener(activityLayout.socialButtonListener);
					RelativeLayout.LayoutParams facebookButtonParas = new RelativeLayout.LayoutParams( Dsp.getVisibleWidth() / 2 , Dsp.sc(64) );
					facebookButtonParas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					bottomBar.addView(facebookrButton, facebookButtonParas);
				}
				
		// Two events are logged per display: the screen ID, then rank + 170, so rank index 3 logs
		// 173.
		AppUsageStore.logEvent(AppUsage.ScreenID.RANKUP);
		AppUsageStore.logEvent(rank + 170);
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// For the back key, triggerBack() is tried first: true consumes the key, false falls
		// through to the default handling; any other key goes straight to super.
		return keyCode == KeyEvent.KEYCODE_BACK ? ( !activityLayout.triggerBack() ? super.onKeyDown(keyCode, event) : true ) : super.onKeyDown(keyCode, event);
	}

}
