/*
 * Shows a settings screen with two tabs: a list of languages and a switch for touch feedback.
 * Tapping a language other than the current one stores its code in newLang, which getNewLanguage
 * returns. It then shows a progress dialog that cannot be cancelled and starts a LoadAssetsTask
 * with this activity as its listener. When the task reports back through onFinishedLoadingAssets,
 * the news provider is told the language changed and the dialog is dismissed. That dismissal needs
 * mDialog, which only onItemClick creates, so the callback must follow a click. The touch-feedback
 * switch reads and writes the current user's "hapticFeedback" flag.
 */
package com.cytevo.readingtrainer;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.data.news.NewsProvider;
import com.cytevo.readingtrainer.meta.HapticFeedbackProvider;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.LoadAssetsTask;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SLMBTabHost;
import com.cytevo.readingtrainer.meta.gui.SettingsButton;

public class Settings extends HekuActivity implements android.widget.AdapterView.OnItemClickListener ,LoadAssetsTask.AssetLoadingFinishedListener{
	private ProgressDialog mDialog;
	public String newLang="en";
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before any Dsp.sc or Dsp.scaleTextSize call below.
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);
		
		
		//bg
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Dsp.sc(480),Dsp.sc(450));
		ImageView bgimg = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo",Dsp.sc(480),Dsp.sc(450));
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The negative margin pushes the 450-unit-high image sc(54) below the bottom edge, so only
		// its upper part shows.
		para.bottomMargin = Dsp.sc(-54);
		
		//layout
		RelativeLayout activityLayout = (RelativeLayout) Dsp.getActivityLayout(null,this,L10N.loc("OverlayView_btn_settings"),null);
		setContentView(activityLayout);
		// Added before the tabs, so the RelativeLayout draws the tabs on top of this image.
		activityLayout.addView(bgimg,para);
		
		SLMBTabHost tabs = new SLMBTabHost(this,Dsp.sc(60), 0,Dsp.sc(60),Dsp.scaleTextSize(20));
		RelativeLayout.LayoutParams tabsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// Starts the tab area below the top bar of the activity layout.
		tabsParams.topMargin = Dsp.sc(Dsp.HEIGHT_TOPBAR2);
		activityLayout.addView(tabs,tabsParams);
		
		
		
		
		
		// Tab order follows the calls: languages first, effects second.
		tabs.addTab(makeLanguageSelect(),L10N.loc("startscreen_helpoverlay_language_title"));	
		tabs.addTab(makeFxSettings(),L10N.loc("Settings_FX"));
		
		SchnellerlesenApp.getAppTracker().sendScreenView("SettingsView");
	}
	
	@TargetApi(9)
	private View makeLanguageSelect(){
		//layout
		RelativeLayout languageLayout = new RelativeLayout(this);
		
		CustomLanguageViewAdapter customAdapter = new CustomLanguageViewAdapter(this);
		RelativeLayout.LayoutParams lvparams = new RelativeLayout.LayoutParams(Dsp.sc(416),Dsp.sc(600));
		lvparams.topMargin = Dsp.sc(32);
		// Same left offset as the padding in makeFxSettings, so both tabs line up.
		lvparams.leftMargin = Dsp.sc(32) + Dsp.gapXPx/2;
		

		ListView lv = new ListView(this);
		lv.setBackgroundColor(Color.TRANSPARENT);
		// The divider is drawn in the start_bg colour, so sc(2) gaps of that colour separate the
		// rows.
		ColorDrawable transparent = new ColorDrawable(this.getResources().getColor(R.color.start_bg));
		lv.setDivider(transparent);
		lv.setDividerHeight(Dsp.sc(2));

		// setOverScrollMode exists only from API 9, which is why the method is marked
		// @TargetApi(9).
		if(Build.VERSION.SDK_INT>=9){
			lv.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
		}
		lv.setVerticalScrollBarEnabled(false);
		lv.setAdapter(customAdapter);								// Define the list source
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(this);
		languageLayout.addView(lv,lvparams);
		return languageLayout;
	}
	/**
	 * Adapter for the language list. Position i stands for L10N.getAllLanguages()[i], and that
	 * code is also used to pick the flag image.
	 */
	private class CustomLanguageViewAdapter extends BaseAdapter {

		private Context context;

		public CustomLanguageViewAdapter(Context context) {
			super();
			this.context = context;
		}

		/**
		 * The count comes from getAllLanguages, while getView reads getNamesForLanguages at the
		 * same position, so the two arrays must have the same order and length.
		 */
		public int getCount() {
			return L10N.getAllLanguages().length;
		}

		public Object getItem(int i) {
			return L10N.getAllLanguages()[i];
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Builds a new row on every call and never reuses convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			RelativeLayout result = new RelativeLayout(context);
			result.setMinimumHeight(Dsp.sc(64));
			result.setMinimumWidth(Dsp.sc(416));
			result.setBackgroundResource(R.drawable.info_listview);

			// Text:
			TextView text = new TextView(context);
			text.setGravity(Gravity.LEFT| Gravity.TOP);
			text.setText(L10N.getNamesForLanguages()[position]);
			// The sc(90) left padding keeps the text clear of the flag, which spans sc(22) to
			// sc(69).
			text.setPadding(Dsp.sc(90), Dsp.sc(16), 0, 0);
			// This later gravity call is the one that takes effect.
			text.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams tex = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(24));
			text.setTextColor(Color.WHITE);
			result.addView(text, tex);
			
			//Background Color
			if(L10N.getAllLanguages()[position].equals(L10N.getCurrentLanguageCode())){			
				// Replaces the list-row drawable, so only the current language's row is green.
				result.setBackgroundColor(SLMBColors.B_GREEN);
			}
			
			//Flag:
			String path = "start_screen/flag-"+L10N.getAllLanguages()[position];
			
			// For the code "en" the path is "start_screen/flag-en".
			ImageView im = ImageProvider.getInstance().getBmpImageView(path,Dsp.sc(47),Dsp.sc(32));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Dsp.sc(47),Dsp.sc(32));
			params.leftMargin=Dsp.sc(22);
			params.topMargin = Dsp.sc(16);
			result.addView(im,params);
			
			return result;
		}
	}
	
	private View makeFxSettings(){
		final RelativeLayout fxLayout = new RelativeLayout(this);
		
		fxLayout.setPadding(Dsp.sc(32) + Dsp.gapXPx/2, Dsp.sc(32), 0, 0);
		final SettingsButton hapticFeedBack = new SettingsButton(this,L10N.loc("Settings_TouchFeedback") ,0);
		// Sets the button's starting state only; the click handler reads the flag again and does
		// not use this value.
		final boolean feedbackEnabled = UserStore.getCurrentUser().getFlag("hapticFeedback").equals("true");
		hapticFeedBack.setChecked(feedbackEnabled);
		hapticFeedBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				User currentUser = UserStore.getCurrentUser();
				
				// Reads the stored flag on each click, so repeated taps flip it back and forth.
				final boolean feedbackEnabled = !currentUser.getFlag("hapticFeedback").equals("true");
				currentUser.setFlag("hapticFeedback",feedbackEnabled?"true":"false");
				// reset runs before getInstance, so the feedback given on this tap comes from a
				// provider obtained after the new flag was written.
				HapticFeedbackProvider.reset();
				HapticFeedbackProvider.getInstance().giveFeedback(fxLayout);
				hapticFeedBack.setChecked(feedbackEnabled);
				// Logs 2000 when feedback was just turned on and 2001 when it was turned off.
				AppUsageStore.logEvent((feedbackEnabled?0:1)+2000);
			}
		});
		// On devices without a vibrator the switch is shown but cannot be pressed.
		hapticFeedBack.setEnabled(isVibratorPresent());
		fxLayout.addView(hapticFeedBack);
		
		
		return fxLayout;
	}
	@TargetApi(11)
	private boolean isVibratorPresent(){
		boolean re =true;
		if(Build.VERSION.SDK_INT>=11){
			re = ((Vibrator) getSystemService(VIBRATOR_SERVICE)).hasVibrator();
		}
		
		return re;
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Tapping the language already in use does nothing.
		if(!L10N.getAllLanguages()[position].equals(L10N.getCurrentLanguageCode())){
			// The event code is the position plus 120, capped at 129. For example, position 2 logs
			// 122, and positions 9 and above all log 129.
			int log = Math.min(position + 120, 129);
			AppUsageStore.logEvent(log);
			 newLang = L10N.getAllLanguages()[position];
			 mDialog = new ProgressDialog(this);
			 mDialog.setMessage(L10N.loc("Settings_pleaseWait"));
			 // The dialog cannot be cancelled, so it stays up until onFinishedLoadingAssets
			 // dismisses it.
			 mDialog.setCancelable(false);
			 mDialog.show();
			 LoadAssetsTask loadAssetsTask = new LoadAssetsTask();
			 LoadAssetsTask.excecuteAssetsLoaderTask(loadAssetsTask,this);
		}
	}
	
	public String getNewLanguage(){
		return newLang;
	}
	
	/**
	 * Called by LoadAssetsTask when loading ends. It relies on mDialog having been created in
	 * onItemClick.
	 */
	public void onFinishedLoadingAssets(){
		NewsProvider.getInstance().languageChanged();
		mDialog.dismiss();
		// Closes the settings screen once the new language's assets are in place.
		finish();
	}
	protected void onDestroy(){
		super.onDestroy();
	}
}
