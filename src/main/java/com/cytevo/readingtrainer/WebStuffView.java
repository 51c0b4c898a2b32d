/*
 * Shows a screen titled from the launching Intent's TITLE extra, with a WebView below the top bar
 * that loads the path or URL given in the PATH_OR_URL_IDENTIFIER extra.
 */
package com.cytevo.readingtrainer;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.meta.gui.HekuActivity;

public class WebStuffView extends HekuActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);
		
		// set title dynamically
		String title = getIntent().getExtras().getString(TITLE);
		RelativeLayout activityLayout = (RelativeLayout) Dsp.getActivityLayout(null, this, title, null);
		setTitle(title);

		WebView wv = new WebView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Offset by the top bar height, so the page starts below the title.
		params.topMargin = Dsp.sc(Dsp.HEIGHT_TOPBAR2);
		activityLayout.addView(wv, params);
        wv.getSettings().setJavaScriptEnabled(true);
        String pathOrUrl = getIntent().getExtras().getString(PATH_OR_URL_IDENTIFIER);
		wv.loadUrl(pathOrUrl);
		setContentView(activityLayout);
	}
	
	/**
	 * Extra keys the launching Intent must carry; onCreate reads both.
	 */
	public static final String PATH_OR_URL_IDENTIFIER = "pathOrUrl";
	public static final String TITLE = "title";
	
}
