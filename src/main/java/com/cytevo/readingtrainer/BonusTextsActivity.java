/*
 * Builds a screen with two stacked panels, one for Facebook and one for Twitter, each with a
 * header, a description and a button that opens the service and then records a flag in
 * AppSettingsStore. onCreate lays everything out with absolute margins in scaled design units (via
 * Dsp.sc). onResume reads the two flags back and, for each one that is set, hides that panel's
 * description and button and shows a checkmark instead. After each click the
 * PowerReaderTextProvider singleton is rebuilt.
 */
package com.cytevo.readingtrainer;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BonusTextsActivity extends HekuActivity{
	/**
	 * Assigned in onCreate and toggled in updateFB/updateTwitter, which depend on the lifecycle
	 * running onCreate before onResume so these are never null there.
	 */
	private ImageView facebookCheckmark, twitterCheckmark;
	private TextView facebookDescriptionText, twitterDescriptionText;
	private SLMBButton likeButton, tweetButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);

		RelativeLayout content = new RelativeLayout(this);
		// Every child view is added to content, not to activityLayout, so all margins below are
		// relative to the content area.
		RelativeLayout activityLayout = (RelativeLayout) Dsp.getActivityLayout(content, this, L10N.loc("bonustexts_extend_texts"), null);
		setContentView(activityLayout);

		// create facebook first-capture
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(110));
		rl.leftMargin = Dsp.sc(32);
		rl.topMargin = Dsp.sc(32);

		RelativeLayout facebookCapture = new RelativeLayout(this.getApplicationContext());
        facebookCapture.setLayoutParams(rl);
		facebookCapture.setBackgroundColor(SLMBColors.B_GREEN);
		content.addView(facebookCapture);

        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(Dsp.sc(78), Dsp.sc(78));
        rl2.leftMargin = Dsp.sc(16);
        rl2.topMargin = Dsp.sc(16);
		facebookCapture.addView(ImageProvider.getInstance().getBmpImageView("social/facebook_icon", Dsp.sc(78), Dsp.sc(78)), rl2);

		
        // Text sits to the right of the icon: 416 - 16 - 78 - 20 - 16 = 286 units wide, starting
        // at 16 + 78 + 20 = 114.
        int width = Dsp.sc(416) - Dsp.sc(16) - Dsp.sc(78) - Dsp.sc(20) - Dsp.sc(16);
        // Height 78 + 7 with a top margin of 16 - 7 = 9 moves the text 7 units above the icon's
        // top edge while still covering the icon's height.
        int height = Dsp.sc(78) + Dsp.sc(7);
        rl2 = new RelativeLayout.LayoutParams(width, height);
        rl2.leftMargin = Dsp.sc(16) + Dsp.sc(78) + Dsp.sc(20);
        rl2.topMargin = Dsp.sc(16) - Dsp.sc(7);
		TextView facebookCaptureText = new TextView(this);
		facebookCaptureText.setLayoutParams(rl2);
		facebookCaptureText.setBackgroundColor(SLMBColors.B_GREEN);
		facebookCaptureText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		facebookCaptureText.setTextColor(0xFFFFFFFF);
		facebookCaptureText.setText(L10N.loc("bonustexts_header_facebook"));
		facebookCaptureText.setPadding(0, 0, 0, 0);
		facebookCaptureText.setGravity(Gravity.TOP);
		facebookCaptureText.setTypeface(Typeface.DEFAULT_BOLD);
		facebookCapture.addView(facebookCaptureText);

		// create facebook first-para
        rl = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(186));
        rl.leftMargin = Dsp.sc(32);
        // 32 + 110 = 142 places the description box directly under the 110-unit header.
        rl.topMargin = Dsp.sc(32)+Dsp.sc(110);

        RelativeLayout facebookDescriptionBox = new RelativeLayout(this.getApplicationContext());
        facebookDescriptionBox.setLayoutParams(rl);
		facebookDescriptionBox.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		content.addView(facebookDescriptionBox);
        
        width = Dsp.sc(416)-Dsp.sc(16)-Dsp.sc(16);
        height = Dsp.sc(88);
        rl2 = new RelativeLayout.LayoutParams(width, height);
        rl2.leftMargin = Dsp.sc(16);
        rl2.topMargin = Dsp.sc(16);
		facebookDescriptionText = new TextView(this);
		facebookDescriptionText.setLayoutParams(rl2);
		facebookDescriptionText.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		facebookDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		facebookDescriptionText.setTextColor(0xFFFFFFFF);
		// The description is formatted with the number of Facebook texts for the current language.
		facebookDescriptionText.setText(L10N.loc("bonustexts_body_facebook", L10N.getNumberOfFBTextsInCurrentLanguage()));
		facebookDescriptionText.setPadding(0, 0, 0, 0);

		facebookDescriptionBox.addView(facebookDescriptionText);
		
		rl2 = new RelativeLayout.LayoutParams(Dsp.sc(84), Dsp.sc(91));
		// Centers the checkmark in the 416x186 box: left (416 - 84) / 2 = 166, top (186 - 91) / 2
		// = 47. The bitmap itself is requested at 60x65 inside these 84x91 params.
		rl2.leftMargin = (Dsp.sc(416)-Dsp.sc(84))/2;
		rl2.topMargin = (Dsp.sc(186)-Dsp.sc(91))/2;
        facebookCheckmark = ImageProvider.getInstance().getBmpImageView("bonus_texts/checkmark_white", Dsp.sc(60), Dsp.sc(65));
        // Stays hidden until updateFB finds the flag set.
        facebookCheckmark.setVisibility(View.INVISIBLE);
        facebookDescriptionBox.addView(facebookCheckmark, rl2);
        
        // create facebook button
        likeButton = new SLMBButton(this, SLMBColors.A_BLUE);
        rl2 = new RelativeLayout.LayoutParams(width, Dsp.sc(50));
        rl2.leftMargin = Dsp.sc(16);
        rl2.topMargin = Dsp.sc(16)+Dsp.sc(88)+Dsp.sc(16);
        likeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));

        likeButton = new SLMBButton(this, SLMBColors.A_BLUE);
        rl2 = new RelativeLayout.LayoutParams(width, Dsp.sc(50));
        rl2.leftMargin = Dsp.sc(16);
        // The top of 16 + 88 + 16 = 120 and height 50 end the button at 170, leaving 16 units to
        // the 186-unit box bottom. The button reuses the description width of 384.
        rl2.topMargin = Dsp.sc(16)+Dsp.sc(88)+Dsp.sc(16);
        likeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
        likeButton.setText(L10N.loc("bonustexts_button_facebook"));
        likeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUsageStore.logEvent(100);
				Intent browserIntent;
				try {
				// open the page in the Facebook app if it is installed, otherwise in the browser
				getPackageManager().getPackageInfo("com.facebook.katana", 0);
				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
				} catch (Exception e) {
					browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage"));
				}
				startActivity(browserIntent);
				// The flag is written right after launching, before the user returns. The next
				// onResume therefore already shows the checkmark.
				AppSettingsStore.setFlag("likedFB", "activated");
				// Removing and re-fetching the singleton constructs it again after the flag is
				// written, so whatever it reads while being built reflects the new flag.
				PowerReaderTextProvider.removeCurrentInstance();
				PowerReaderTextProvider.getInstance();
			}
		});
		facebookDescriptionBox.addView(likeButton, rl2);
		
        // create twitter first-capture
		rl = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(110));
		rl.leftMargin = Dsp.sc(32);
		// 32 + 110 + 186 + 32 = 360: the Twitter header starts one 32-unit gap below the Facebook
		// description box.
		rl.topMargin = Dsp.sc(32)+Dsp.sc(110)+Dsp.sc(186)+Dsp.sc(32);

		RelativeLayout twitterCapture = new RelativeLayout(this.getApplicationContext());
        twitterCapture.setLayoutParams(rl);
		twitterCapture.setBackgroundColor(SLMBColors.B_GREEN);
		content.addView(twitterCapture);

        rl2 = new RelativeLayout.LayoutParams(Dsp.sc(78), Dsp.sc(54));
        rl2.leftMargin = Dsp.sc(16);
        // Vertically centers the 54-unit bird icon in the 110-unit header: (110 - 54) / 2 = 28.
        rl2.topMargin = (Dsp.sc(110)-Dsp.sc(54))/2;
        twitterCapture.addView(ImageProvider.getInstance().getBmpImageView("rank_up/twitter_bird_large", Dsp.sc(78), Dsp.sc(54)), rl2);
		
        width = Dsp.sc(416) - Dsp.sc(16) - Dsp.sc(78) - Dsp.sc(20) - Dsp.sc(16);
        height = Dsp.sc(78) + Dsp.sc(7);
        rl2 = new RelativeLayout.LayoutParams(width, height);
        rl2.leftMargin = Dsp.sc(16) + Dsp.sc(78) + Dsp.sc(20);
        // 15 - 7 = 8 units from the header top, one unit higher than the Facebook header text.
        rl2.topMargin = Dsp.sc(15) - Dsp.sc(7);
		TextView twitterCaptureText = new TextView(this);
		twitterCaptureText.setLayoutParams(rl2);
		twitterCaptureText.setBackgroundColor(SLMBColors.B_GREEN);
		twitterCaptureText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		twitterCaptureText.setTextColor(0xFFFFFFFF);
		twitterCaptureText.setText(L10N.loc("bonustexts_header_twitter"));
		twitterCaptureText.setPadding(0, 0, 0, 0);
		twitterCaptureText.setTypeface(Typeface.DEFAULT_BOLD);
		twitterCapture.addView(twitterCaptureText);
		
		// create twitter first-para
        rl = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(186));
        rl.leftMargin = Dsp.sc(32);
        // 360 + 110 = 470, directly under the Twitter header.
        rl.topMargin = Dsp.sc(32)+Dsp.sc(110)+Dsp.sc(186)+Dsp.sc(32)+Dsp.sc(110);

        RelativeLayout twitterDescriptionBox = new RelativeLayout(this.getApplicationContext());
        twitterDescriptionBox.setLayoutParams(rl);
		twitterDescriptionBox.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		content.addView(twitterDescriptionBox);
        
        width = Dsp.sc(416)-Dsp.sc(16)-Dsp.sc(16);
        height = Dsp.sc(88);
        rl2 = new RelativeLayout.LayoutParams(width, height);
        rl2.leftMargin = Dsp.sc(16);
        rl2.topMargin = Dsp.sc(16);
		twitterDescriptionText = new TextView(this);
		twitterDescriptionText.setLayoutParams(rl2);
		twitterDescriptionText.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		twitterDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		twitterDescriptionText.setTextColor(0xFFFFFFFF);
		twitterDescriptionText.setText(L10N.loc("bonustexts_body_twitter", L10N.getNumberOfTwitterTextsInCurrentLanguage()));
		twitterDescriptionText.setPadding(0, 0, 0, 0);
		twitterDescriptionBox.addView(twitterDescriptionText);
		
		rl2 = new RelativeLayout.LayoutParams(Dsp.sc(84), Dsp.sc(91));
		rl2.leftMargin = (Dsp.sc(416)-Dsp.sc(84))/2;
		rl2.topMargin = (Dsp.sc(186)-Dsp.sc(91))/2;
        twitterCheckmark = ImageProvider.getInstance().getBmpImageView("bonus_texts/checkmark_white", Dsp.sc(60), Dsp.sc(65));
        twitterCheckmark.setVisibility(View.INVISIBLE);
        twitterDescriptionBox.addView(twitterCheckmark, rl2);
        
        // create twitter button
        tweetButton = new SLMBButton(this, SLMBColors.A_BLUE);
        rl2 = new RelativeLayout.LayoutParams(width, Dsp.sc(50));
        rl2.leftMargin = Dsp.sc(16);
        rl2.topMargin = Dsp.sc(16)+Dsp.sc(88)+Dsp.sc(16);
        tweetButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
        tweetButton.setText(L10N.loc("bonustexts_button_twitter"));
        tweetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = null;
				try {
					// Logged inside the try, so any exception from here on selects the web
					// fallback.
					AppUsageStore.logEvent(101);
					// post through the Twitter app if it is installed, otherwise through the website
					getPackageManager().getPackageInfo("com.twitter.android", 0);
					intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("twitter://post?message="+ URLEncoder.encode(L10N.loc("Twitter_TweetPost"), "utf-8")));
					// FLAG_ACTIVITY_NEW_TASK is added only on the app path; the web intents launch
					// without it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} catch (Exception e) {
					try {
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://twitter.com/?status=" + URLEncoder.encode(
									L10N.loc("Twitter_TweetPost"), "utf-8")));
					} catch(UnsupportedEncodingException ex) {
						intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://twitter.com/?status=" + L10N.loc("Twitter_TweetPost")));
					}
				}
				startActivity(intent);
				// As with Facebook, this flag drives updateTwitter on the next resume.
				AppSettingsStore.setFlag("usedTwitter", "activated");
				PowerReaderTextProvider.removeCurrentInstance();
				PowerReaderTextProvider.getInstance();	
			}
		});
		twitterDescriptionBox.addView(tweetButton, rl2);
        
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Refreshing in onResume covers both the first display and the return from the opened app
		// or browser.
		AppUsageStore.logEvent(7);
		updateFB();
		updateTwitter();
	}

	private void updateTwitter() {
    	// Any stored value other than the empty string counts as set; the button writes
    	// "activated". Nothing here ever shows the button again once it is hidden.
    	if(!AppSettingsStore.getFlag("usedTwitter").equals("")) {
    		twitterDescriptionText.setVisibility(View.INVISIBLE);
    		tweetButton.setVisibility(View.INVISIBLE);
    		twitterCheckmark.setVisibility(View.VISIBLE);
    	}
		
	}

	private void updateFB() {
		if(!AppSettingsStore.getFlag("likedFB").equals("")) {
    		facebookDescriptionText.setVisibility(View.INVISIBLE);
    		likeButton.setVisibility(View.INVISIBLE);
    		facebookCheckmark.setVisibility(View.VISIBLE);
    	}
	}
}
