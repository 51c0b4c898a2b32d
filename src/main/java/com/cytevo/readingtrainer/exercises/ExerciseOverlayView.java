/*
 * Shows the pre-exercise screen for one exercise: a title, a scrolling description and one row per
 * known setting, above a start button, and lets the user change some settings before the exercise
 * activity is launched. onCreate resolves the exercise either from the training plan's current
 * module or by the module id extra, loads its settings map and builds the rows. Buttons of
 * selectable rows are registered in settingsButtonToKey, and each row's value TextView is kept in
 * settingsKeyToTextView so updateSettingsViews can refresh them. The settings map is the shared
 * state: the number pickers, the mode list and onNewIntent write into it, and the start button
 * saves it for single exercises before launching. Picker panels slide up from the bottom over a
 * translucent view in animateIn and slide back down in animateOut, and the back key closes an open
 * panel before it leaves the screen.
 */
package com.cytevo.readingtrainer.exercises;

import static com.cytevo.readingtrainer.exercises.reader.PowerreaderClusteredText.LocalizationVarsForModes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.reader.PowerreaderClusteredText.PowerreaderMode;
import com.cytevo.readingtrainer.exercises.reader.ReaderLevelChooseView;
import com.cytevo.readingtrainer.exercises.selectionexercises.LetterJumbleModel;
import com.cytevo.readingtrainer.meta.Exercise;
import com.cytevo.readingtrainer.meta.Exercise.ExerciseType;
import com.cytevo.readingtrainer.meta.ExerciseFactory;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.TrainingPlan;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;
import com.cytevo.readingtrainer.meta.contentproviders.SLMBText;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SLMBNumberPicker;
import com.cytevo.readingtrainer.meta.gui.SLMBNumberPicker.SLMBNumberPickerListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Activity that is its own click, number-picker and list-item listener, so onClick, onValueChange
 * and onItemClick tell their sources apart by comparing the sender against stored views.
 */
public class ExerciseOverlayView extends HekuActivity implements OnClickListener, SLMBNumberPickerListener, OnItemClickListener {
	
	/**
	 * Intent extra keys read in onCreate; the module id is also passed to the level chooser, and
	 * the training-plan flag is forwarded to the exercise activity.
	 */
	public static final String EXTRA_KEY_MODULE_ID = "moduleId";
	public static final String EXTRA_KEY_IS_TP = "isTp";
	/**
	 * Exercise being introduced, resolved in onCreate; its settings map and view class drive the
	 * whole screen.
	 */
	Exercise ex;
	/**
	 * True when launched from the training plan; then no row is selectable and the settings are
	 * not saved on start.
	 */
	boolean isTp;
	
	private String moduleId;
	/**
	 * Intent for the exercise activity, built in onCreate and fired by the start button.
	 */
	private Intent startIntent;
	
	private SLMBButton start;
	private RelativeLayout background;
	/**
	 * Working copy of the exercise settings keyed by setting name; every editor on this screen
	 * writes into it.
	 */
	private Map<String, String> settings;
	/**
	 * Maps each selectable row's button to its setting key, so onClick can tell which editor to
	 * open.
	 */
	private Map<SLMBButton, String> settingsButtonToKey = new HashMap<SLMBButton, String>();
	/**
	 * Value TextView for each shown setting key, refreshed after any change.
	 */
	private Map<String, TextView> settingsKeyToTextView = new HashMap<String, TextView>();
	
	// settings that can be customized
	private View overlayWpm, overlayMode;
	private SLMBButton closeOverlayWpm, closeOverlayMode;
	SLMBNumberPicker wpmPicker, textOptionPicker;
	
	/**
	 * Duration in milliseconds of both the slide and the fade animations.
	 */
	private static final int OVERLAY_ANIMATION_UP_TIME = 400;
	/**
	 * Translucent white with alpha 178 of 255, about 70 percent, laid behind an open panel; being
	 * clickable, it swallows taps meant for the rows beneath.
	 */
	private static final int FADE_OFF_VIEW_FINAL_COLOR = Color.argb(178, 255, 255, 255);
	private View fadingOverlay;

	/**
	 * Panel currently shown, or null; the back key uses it to close the panel instead of leaving.
	 */
	private View activeOverlay = null;
	public static final int READER_CHOOSE_LEVEL_ID = 0;
	
	@Override
	protected void onResume() {
		super.onResume();
		AppUsageStore.logEvent(AppUsage.ScreenID.EXERCISE);
		// The module number is logged offset by 1000, so module 7 logs event 1007.
		AppUsageStore.logEvent(ex.moduleInt + 1000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs ahead of all the Dsp scaling calls below.
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);
		isTp = getIntent().getBooleanExtra(EXTRA_KEY_IS_TP, false);
		moduleId = getIntent().getStringExtra(EXTRA_KEY_MODULE_ID);
		
		// Training-plan launches take the plan's current module and ignore the module id; single
		// launches look the exercise up by the module id extra.
		if (isTp)
		{
			ex = TrainingPlan.Instance.getCurrentModule();
			startIntent = new Intent(this, ex.getViewClass());
			startIntent.putExtra(EXTRA_KEY_IS_TP, true);
		}
		else
		{
			ex = ExerciseFactory.Instance.getTPExerciseByModulename(moduleId);
			startIntent = new Intent(this, ex.getViewClass());
			startIntent.putExtra(EXTRA_KEY_IS_TP, false);
		}
		// Must be set before the rows and panels below, which all read from it.
		settings = ex.initSettings();
		
		SchnellerlesenApp.getAppTracker().sendEvent((isTp ? "TrainingPlan" : "SingleExercise"), moduleId);
		
		// The screen and module events are logged in onResume.
		// Capped at 299999, so the event stays between 200000 and 299999 whatever the progress.
		// For example, progress 150 logs 200150.
		AppUsageStore.logEvent(Math.min(299999, 200000 + UserStore.getCurrentUser().getTrainingPlanProgress()));
		// Logs 106 for a training-plan exercise and 107 otherwise.
		int userType = (ex.isTpExercise ? 0 : 1);
		AppUsageStore.logEvent(106 + userType);
		int langid = L10N.getIntForLang(L10N.getCurrentLanguageCode());
		// Language events are kept within 520 to 599: the language number is offset by 520 and
		// capped, so language 3 logs 523.
		AppUsageStore.logEvent(Math.min(langid + 520, 599));
		
		RelativeLayout bg = new RelativeLayout(this);
		LayoutParams bpPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bg.setLayoutParams(bpPara);
		bg.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		LayoutParams para = new LayoutParams(Dsp.sc(480), Dsp.sc(450));
		
		ImageView bgimg = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo", Dsp.sc(480),
				Dsp.sc(450));
		bg.addView(bgimg, para);
		// The logo layer is wrapped with the exercise name; the cast requires a RelativeLayout,
		// since every later child is placed with RelativeLayout rules.
		background = (RelativeLayout) Dsp.getActivityLayout(null, this, ex.getName(), bg);
		setContentView(background);
		start = new SLMBButton(this, SLMBColors.A_BLUE);
		start.setOnClickListener(this);
		start.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(32));
		start.setText(L10N.loc("OverlayView_btn_start"));
		// The start button is 448 by 64 scaled units, pinned 16 above the bottom and centred.
		LayoutParams params = new LayoutParams(Dsp.sc(448), Dsp.sc(64));
		
		params.bottomMargin = Dsp.sc(16);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		background.addView(start, params);
		
		// topMargin is in unscaled units: it starts at 64 and grows by 72, a 64-high banner plus
		// an 8 gap, when the warm-up banner is shown; it is scaled only where used.
		int topMargin = 64;
		int p = Dsp.sc(16);
		if (ex.exerciseType.equals(ExerciseType.WARMUP))
		{
			RelativeLayout mfi = new RelativeLayout(this);
			mfi.setBackgroundColor(SLMBColors.C_DARK_GREY);
			params = new LayoutParams(Dsp.sc(448), Dsp.sc(64));
			
			params.topMargin = Dsp.sc(topMargin);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			background.addView(mfi, params);
			topMargin += 72;
			TextView hint = new TextView(this);
			hint.setTextColor(Color.WHITE);
			hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(24));
			// The wide right padding, four times p, keeps the hint text clear of the exclamation
			// image pinned at the right.
			hint.setPadding(p, 0, 4 * p, 0);
			hint.setIncludeFontPadding(false);
			hint.setTypeface(null, Typeface.BOLD);
			hint.setText(L10N.loc("Overlay_SpeedUp_text"));
			hint.setGravity(Gravity.CENTER_VERTICAL);
			mfi.addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageView excl_mark = ImageProvider.getInstance().getBmpImageView("pre_exercise/speedup_exclamation_mark",
					Dsp.sc(34), Dsp.sc(34));
			params = new LayoutParams(Dsp.sc(34), Dsp.sc(34));
			params.topMargin = Dsp.sc(15);
			params.rightMargin = Dsp.sc(15);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mfi.addView(excl_mark, params);
		}
		
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setText(ex.getTitle());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(23));
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(p, 0, p, 0);
		title.setIncludeFontPadding(false);
		
		title.setBackgroundColor(SLMBColors.B_GREEN);
		// Fixed ids let the description sit below the title and the first setting row below the
		// description, whose id 15 is also the start of the row id count.
		title.setId(13);
		params = new LayoutParams(Dsp.sc(448), LayoutParams.WRAP_CONTENT);
		params.topMargin = Dsp.sc(topMargin);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		background.addView(title, params);
		ScrollView sv = new ScrollView(this);
		sv.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		sv.setPadding(0, 0, Dsp.sc(8), 0);
		
		TextView description = new TextView(this);
		description.setTextColor(Color.WHITE);
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(20));
		description.setText(ex.getDescription());
		description.setPadding(0, 0, p / 2, 0);
		description.setIncludeFontPadding(false);
		description.setLineSpacing(Dsp.sc(6), 1);
		
		sv.setPadding(p, p, p / 2, p);
		sv.addView(description);
		sv.setId(15);
		params = new LayoutParams(Dsp.sc(448), LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, title.getId());
		background.addView(sv, params);
		
		// Unscaled height reserved below the description: 88 for the start button area, then each
		// row's gap plus its 64 height.
		int botMargin = 88;
		
		int lastID = 15;
		for (Entry<String, String> s : settings.entrySet())
		{
			// Keys other than token, startWPM, wpm, prmode, textindex and pair get no description
			// and so no row.
			String des = getDescriptionForSetting(s.getKey());
			if (des == null)
				continue;
			// pair has a label but is never selectable, so it always shows as a read-only row.
			boolean selectable = (!isTp && isSelectableSetting(s.getKey()));
			
			RelativeLayout rl = new RelativeLayout(this);
			
			rl.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
			
			params = new LayoutParams(Dsp.sc(448), Dsp.sc(64));
			params.addRule(RelativeLayout.BELOW, lastID);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Row ids count up from 16, and each row is placed below the previous id.
			++lastID;
			rl.setId(lastID);
			// The first row gets an 8-unit gap below the description and later rows 2; botMargin
			// still equals 88 only before the first row is counted.
			int topMrg = (botMargin == 88 ? 8 : 2);
			params.topMargin = Dsp.sc(topMrg);
			background.addView(rl, params);
			
			if (selectable)
			{
				// A full-size button under the texts makes the whole row clickable; added first,
				// it draws beneath the labels.
				SLMBButton b = new SLMBButton(this, SLMBColors.D_MEDIUM_GREY);
				rl.addView(b, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				settingsButtonToKey.put(b, s.getKey());
				b.setOnClickListener(this);
			}
			
			TextView left = new TextView(this);
			left.setText(des);
			left.setTextColor(Color.WHITE);
			left.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(20));
			left.setPadding(p, 0, p, 0);
			left.setGravity(Gravity.CENTER_VERTICAL);
			// Label and value both span the whole row and overlap; gravity puts one at the left
			// and the other at the right.
			params = new LayoutParams(Dsp.sc(448), LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			rl.addView(left, params);
			
			TextView right = new TextView(this);
			right.setText(getValueForSetting(settings, s.getKey()));
			right.setTextColor(Color.WHITE);
			right.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(20));
			// Selectable rows add 31 units of right padding, the 15-wide arrow plus its 16 margin,
			// so the value stays left of the arrow.
			right.setPadding(p, 0, p + (selectable ? Dsp.sc(31) : 0), 0);
			right.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			params = new LayoutParams(Dsp.sc(448), LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			rl.addView(right, params);
			settingsKeyToTextView.put(s.getKey(), right);
			
			if (selectable)
			{
				ImageView arrow = ImageProvider.getInstance().getBmpImageView("info_screen/arrow-right",
						Dsp.sc(15), Dsp.sc(25));
				params = new LayoutParams(Dsp.sc(15), Dsp.sc(25));
				
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.rightMargin = p;
				rl.addView(arrow, params);
			}
			
			// For two rows botMargin becomes 88 + (8 + 64) + (2 + 64) = 226.
			botMargin += topMrg + 64;
		}
		
		// Heights are measured at 416 units wide, the 448 row minus 16 of horizontal padding on
		// each side, plus 2p.
		int hD = getTextHeight(Dsp.scaleTextSize(20), description.getText().toString(), Dsp.sc(416), Dsp.sc(6)) + 2
				* p;
		int hT = getTextHeight(Dsp.scaleTextSize(23), title.getText().toString(), Dsp.sc(416), 0) + 2 * p;
		title.getLayoutParams().height = hT;
		// If title, description, rows, margins and button exceed the visible height, the scroll
		// view shrinks by the shortfall so the rows and start button stay on screen; a shortfall
		// of 100 pixels leaves it hD - 100 high.
		int diff = Dsp.getVisibleHeight() - Dsp.sc(botMargin + topMargin) - hD - hT;
		if (diff < 0)
			sv.getLayoutParams().height = hD + diff;
		
		if (isTp)
		{
			ex = TrainingPlan.Instance.getCurrentModule();
			startIntent = new Intent(this, ex.getViewClass());
			startIntent.putExtra(EXTRA_KEY_IS_TP, true);
		}
		else
		{
			ex = ExerciseFactory.Instance.getTPExerciseByModulename(moduleId);
			startIntent = new Intent(this, ex.getViewClass());
			startIntent.putExtra(EXTRA_KEY_IS_TP, false);
		}
		
		// The translucent view is added before the panels, so the panels, added later, draw above
		// it; it stays GONE until a panel opens.
		if (settings.containsKey("wpm") || settings.containsKey("prmode"))
		{
			fadingOverlay = new View(this);
			fadingOverlay.setBackgroundColor(FADE_OFF_VIEW_FINAL_COLOR);
			fadingOverlay.setClickable(true);
			fadingOverlay.setVisibility(View.GONE);
			background.addView(fadingOverlay);
		}
		
		if (settings.containsKey("wpm"))
		{
			createOverlayWpm();
		}
		if (settings.containsKey("prmode"))
		{
			createOverlayMode();
		}
	}
	
	private void createOverlayWpm()
	{
		RelativeLayout rl = new RelativeLayout(this);
		LayoutParams rlparams = new LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(322));
		rlparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.setBackgroundColor(SLMBColors.K_BACKGROUND);
		background.addView(rl, rlparams);
		
		TextView caption = new TextView(this);
		caption.setBackgroundColor(SLMBColors.B_GREEN);
		caption.setTextColor(Color.WHITE);
		caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		caption.setText(L10N.loc("SLMB_wpm"));
		caption.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rlparams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(64));
		rlparams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.addView(caption, rlparams1);
		
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(Dsp.sc(16), Dsp.sc(16), Dsp.sc(16), Dsp.sc(16));
		LayoutParams rlparams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlparams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(l, rlparams2);
		
		// Range 10 to 1500 in steps of 10, starting at the stored wpm, which must parse as an
		// integer.
		wpmPicker = new SLMBNumberPicker(this, 10, 1500, 10, Integer.parseInt(settings.get("wpm")), this);
		l.addView(wpmPicker);
		
		SLMBButton finish = new SLMBButton(this, SLMBColors.A_BLUE);
		finish.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(32));
		finish.setText(L10N.loc("OverlayView_btn_fertig"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Dsp.sc(64));
		params.topMargin = Dsp.sc(16);
		l.addView(finish, params);
		finish.setOnClickListener(this);
		closeOverlayWpm = finish;
		overlayWpm = rl;
		// Hidden until animateIn shows it.
		rl.setVisibility(View.GONE);
	}
	
	private void createOverlayMode()
	{
		RelativeLayout rl = new RelativeLayout(this);
		LayoutParams rlparams = new LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(322));
		rlparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.setBackgroundColor(SLMBColors.K_BACKGROUND);
		background.addView(rl, rlparams);
		
		TextView caption = new TextView(this);
		caption.setBackgroundColor(SLMBColors.B_GREEN);
		caption.setTextColor(Color.WHITE);
		caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		caption.setText(L10N.loc("PowerReader_lbl_anzeigemodus"));
		caption.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams rlparams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(64));
		rlparams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.addView(caption, rlparams1);
		
		// BLOCKS offers text options 2 to 4 and other modes 1 to 3; onItemClick applies the same
		// ranges when the mode changes.
		int minTextOption = ((settings.get("prmode").equals(PowerreaderMode.BLOCKS.toString())) ? 2 : 1);
		textOptionPicker = new SLMBNumberPicker(this, minTextOption, minTextOption + 2, 1, Integer.parseInt(settings.get("textoption")), this);
		
		RelativeLayout.LayoutParams rlparams2 = new RelativeLayout.LayoutParams(Dsp.sc(100),
				LayoutParams.WRAP_CONTENT);
		rlparams2.leftMargin = Dsp.sc(16);
		rlparams2.topMargin = Dsp.sc(80);
		
		rl.addView(textOptionPicker, rlparams2);
		
		ListView lv = new ListView(this);
		// The adapter gets a map from each of the three mode names to its localized label, plus
		// the current mode to highlight.
		lv.setAdapter(new SimpleViewAdapter(this, new HashMap<String, String>(){
			{
				put(PowerreaderMode.LINES.toString(),
						L10N.loc(LocalizationVarsForModes.get(PowerreaderMode.LINES.toString())));
				put(PowerreaderMode.BLOCKS.toString(),
						L10N.loc(LocalizationVarsForModes.get(PowerreaderMode.BLOCKS.toString())));
				put(PowerreaderMode.CENTEREDWORDS.toString(),
						L10N.loc(LocalizationVarsForModes.get(PowerreaderMode.CENTEREDWORDS.toString())));
			}
		}, settings.get("prmode")));
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(this);
		lv.setDivider(new ColorDrawable(SLMBColors.K_BACKGROUND));
		lv.setDividerHeight(Dsp.sc(2));
		// The list fills the width right of the 100-wide picker: it starts at 132 and ends 16
		// before the edge, hence width minus 148.
		RelativeLayout.LayoutParams rlparams3 = new RelativeLayout.LayoutParams(Dsp.getVisibleWidth() - Dsp.sc(148),
				LayoutParams.WRAP_CONTENT);
		rlparams3.leftMargin = Dsp.sc(132);
		rlparams3.topMargin = Dsp.sc(80);
		
		rl.addView(lv, rlparams3);
		
		SLMBButton finish = new SLMBButton(this, SLMBColors.A_BLUE);
		finish.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(32));
		finish.setText(L10N.loc("OverlayView_btn_fertig"));
		RelativeLayout.LayoutParams rlparams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Dsp.sc(64));
		rlparams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlparams4.bottomMargin = Dsp.sc(16);
		rlparams4.leftMargin = Dsp.sc(16);
		rlparams4.rightMargin = Dsp.sc(16);
		rl.addView(finish, rlparams4);
		finish.setOnClickListener(this);
		closeOverlayMode = finish;
		
		overlayMode = rl;
		rl.setVisibility(View.GONE);
	}
	
	/**
	 * Update all TextViews with correct value from settings.
	 */
	private void updateSettingsViews()
	{
		// Only keys that got a row in onCreate are refreshed.
		for (Entry<String, TextView> e : settingsKeyToTextView.entrySet())
		{
			e.getValue().setText(getValueForSetting(this.settings, e.getKey()));
		}
	}
	
	/**
	 * Measures wrapped text height with a StaticLayout at the given pixel size, using a line
	 * multiplier of 1.0 plus spacingAdd per line; a null or non-positive width leaves the text
	 * unwrapped.
	 */
	private int getTextHeight(int textSize, String text, Integer wrapWidth, float spacingAdd)
	{
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		int boundedWidth = Integer.MAX_VALUE;
		if (wrapWidth != null && wrapWidth > 0)
			boundedWidth = wrapWidth;
		StaticLayout layout = new StaticLayout(text, textPaint, boundedWidth, Alignment.ALIGN_NORMAL, 1.0f, spacingAdd,
				false);
		return layout.getHeight();
	}
	
	/**
	 * Keys whose rows the user may tap when not in the training plan.
	 */
	public static boolean isSelectableSetting(String key)
	{
		return (key.equals("token") || key.equals("startWPM") || key.equals("wpm") || key.equals("prmode") || key
				.equals("textindex"));
	}
	
	/**
	 * Returns the localized row label, or null for keys that get no row; startWPM and wpm share
	 * one label.
	 */
	private static String getDescriptionForSetting(String key)
	{
		if (key.equals("token"))
			return L10N.loc("SLMB_Übungstext");
		if (key.equals("startWPM") || key.equals("wpm"))
			return L10N.loc("SLMB_wpm");
		if (key.equals("prmode"))
			return L10N.loc("PowerReader_lbl_anzeigemodus");
		if (key.equals("textindex"))
			return L10N.loc("SLMB_Text");
		if (key.equals("pair"))
			return L10N.loc("SLMB_gesucht");
		return null;
	}
	
	private static String getValueForSetting(Map<String, String> settings, String key)
	{
		if (key.equals("token") || key.equals("wpm"))
			return settings.get(key);
		// Shown as a range with the stop value, e.g. 200-400.
		if (key.equals("startWPM"))
			return "" + settings.get(key) + "-" + settings.get("stopWPM");
		if (key.equals("prmode"))
		{
			// For these five language codes the mode row shows an empty value.
			List<String> hidePreview = Arrays.asList("br", "pt", "ru", "es", "it");
			if (hidePreview.contains(L10N.getCurrentLanguageCode()))
			{
				return "";
			}
			String mode = settings.get(key);
			String option = settings.get("textoption");
			// Yields the text option count followed by the mode's label, e.g. option 3 in BLOCKS
			// gives 3 and the BLOCKS label; an unknown mode gives an empty string.
			return (mode.equals("" + PowerreaderMode.BLOCKS) ? option + " "
					+ L10N.loc("PowerReader_seg_wörter_fließend") : (mode.equals("" + PowerreaderMode.CENTEREDWORDS) ? option
					+ " " + L10N.loc("PowerReader_seg_zentriert") : (mode.equals("" + PowerreaderMode.LINES) ? option
					+ " " + L10N.loc("PowerReader_seg_zeilen_fließend") : "")));
		}
		if (key.equals("textindex"))
		{
			SLMBText text = PowerReaderTextProvider.getInstance().getTextByIndex(Integer.parseInt(settings.get(key)));
			// A text whose index is -1 shows the Clipboard label; others show difficulty and title
			// through a formatted string.
			return (text.index == -1 ? L10N.loc("Clipboard") : L10N.loc("PowerReader_textwithdiff",
					new String[] { text.getDifficulty() + "", text.getTitle() }));
		}
		if (key.equals("pair"))
		{
			char[][] letterPairs;
			// Russian uses the Cyrillic pair table, other languages the model's pairs.
			if (L10N.getCurrentLanguageCode().equals("ru"))
			{
				letterPairs = LetterJumbleModel.letterPairsCyrillic;
			}
			else
			{
				letterPairs = new LetterJumbleModel().getLetterPairs();
			}
			
			int index = Integer.parseInt(settings.containsKey("pair") ? settings.get("pair") : "");
			// An index outside the table gives an empty value; a valid one shows both letters
			// lower-cased and separated by a space.
			return (index < 0 || index >= letterPairs.length ? "" : new String(letterPairs[index][0] + " "
					+ letterPairs[index][1]).toLowerCase());
		}
		// Unknown keys give null.
		return null;
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == start)
		{
			AppUsageStore.logEvent(110);
			// Text index -1 selects the clipboard, whose text is saved first; if saving fails or
			// throws, a toast appears and the exercise does not start.
			if (settings.containsKey("textindex") && settings.get("textindex").equals("-1"))
			{
				try {
					if (!PowerReaderTextProvider.getInstance().saveClipboardText())
					{
						Toast.makeText(this, L10N.loc("PowerReaderOverlay_error_text_pasteboard") + "",
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, L10N.loc("PowerReaderOverlay_error_text_pasteboard") + "",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// Only single exercises store their edited settings for the module.
			if(!isTp) 
				UserStore.setSettingsForModule(UserStore.getCurrentUser(), settings, moduleId);
			
			startActivity(startIntent);
			// The overview screen closes once the exercise is launched.
			finish();
		}
		else if (v == closeOverlayWpm)
		{
			animateOut(overlayWpm);
		}
		else if (v == closeOverlayMode)
		{
			animateOut(overlayMode);
		}
		else
		{
			// Row buttons open the wpm or mode panel; the textindex row instead starts the level
			// chooser with the current index.
			if (settingsButtonToKey.containsKey(v) && settingsButtonToKey.get(v).equals("wpm"))
				animateIn(overlayWpm);
			if (settingsButtonToKey.containsKey(v) && settingsButtonToKey.get(v).equals("prmode"))
				animateIn(overlayMode);
			if (settingsButtonToKey.containsKey(v) && settingsButtonToKey.get(v).equals("textindex"))
			{
				AppUsageStore.logEvent(200);
				Intent chooseLevel = new Intent(this, ReaderLevelChooseView.class);
				chooseLevel.putExtra(EXTRA_KEY_MODULE_ID, moduleId);
				chooseLevel.putExtra("caption", ex.getName());
				chooseLevel.putExtra("textindex", settings.get("textindex"));
				startActivity(chooseLevel);
			}
			
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Resets every other row to grey and marks the tapped one green, since the adapter only
		// highlights the mode chosen when it was built.
		for (int i = 0; i < parent.getCount(); i++)
		{
			if (position != i)
			{
				parent.getChildAt(i).setBackgroundDrawable(
						SLMBButton.getButtonColors(SLMBColors.D_MEDIUM_GREY));
			}
		}
		// Switching to BLOCKS moves the text option range to 2 to 4, any other mode to 1 to 3.
		if (parent.getItemAtPosition(position).equals(PowerreaderMode.BLOCKS.toString()))
		{
			textOptionPicker.setMin(2);
			textOptionPicker.setMax(4);
			
		}
		else
		{
			textOptionPicker.setMin(1);
			textOptionPicker.setMax(3);
		}
		
		view.setBackgroundDrawable(SLMBButton.getButtonColors(SLMBColors.B_GREEN));
		// Items are PowerreaderMode names, stored directly as the prmode value.
		settings.put("prmode", (String) parent.getItemAtPosition(position));
		// Logs 500 plus the row position, e.g. 502 for the third mode.
		AppUsageStore.logEvent(500 + position);
		updateSettingsViews();
		
	}
	
	@Override
	public void onValueChange(View sender, int newValue)
	{
		if (sender == wpmPicker)
		{
			// A picked 250 wpm logs 3250; text options log 511 to 514.
			AppUsageStore.logEvent(3000 + newValue);
			settings.put("wpm", "" + newValue);
		}
		else if (sender == textOptionPicker)
		{
			AppUsageStore.logEvent(510 + newValue);
			settings.put("textoption", "" + newValue);
		}
		updateSettingsViews();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Missing extras default to 0.
		int level = intent.getIntExtra("level", 0);
		int textIndex = intent.getIntExtra("text_index", 0);
		
		// Level -1 selects the clipboard; otherwise the text at [level][textIndex] of the
		// provider's table supplies the stored index.
		if (level == -1)
		{
			settings.put("textindex", "-1");
		}
		else
		{
			settings.put("textindex", "" + PowerReaderTextProvider.getInstance().getPowerReaderTexts()[level][textIndex].index);
		}
		updateSettingsViews();
		
	}
	
	private void animateIn(View v)
	{
		v.setVisibility(View.VISIBLE);
		activeOverlay = v;
		// Slides from visible height minus panel height down to its place; a 322-high panel on a
		// 1000-pixel screen starts 678 lower.
		TranslateAnimation showAnimation = new TranslateAnimation(0, 0, Dsp.getVisibleHeight()
				- v.getLayoutParams().height, 0);
		// With fill disabled, the view ends at its real layout position.
		showAnimation.setFillEnabled(false);
		showAnimation.setInterpolator(new DecelerateInterpolator(1));
		showAnimation.setDuration(OVERLAY_ANIMATION_UP_TIME);
		v.startAnimation(showAnimation);
		
		// The translucent view fades in alongside the slide.
		fadingOverlay.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(0, 1);
		fade.setDuration(OVERLAY_ANIMATION_UP_TIME);
		fadingOverlay.startAnimation(fade);
		
	}
	
	private void animateOut(View v)
	{
		// Cleared at once, so a second back press leaves the screen even while the panel is still
		// sliding down.
		activeOverlay = null;
		TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, Dsp.getVisibleHeight() - v.getLayoutParams().height);
		hideAnimation.setFillEnabled(false);
		// The panel and the translucent view turn GONE only when their animations end, so both
		// stay visible while moving out.
		hideAnimation.setAnimationListener(new AnimateOutListener(v));
		hideAnimation.setInterpolator(new AccelerateInterpolator(1));
		hideAnimation.setDuration(OVERLAY_ANIMATION_UP_TIME);
		v.startAnimation(hideAnimation);
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(OVERLAY_ANIMATION_UP_TIME);
		fade.setAnimationListener(new AnimateOutListener(fadingOverlay));
		fadingOverlay.startAnimation(fade);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open panel first and otherwise finishes; either way the key is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(activeOverlay != null) 
				animateOut(activeOverlay);
			else
				finish();
			return true;
		} else 
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets the given view GONE when its animation ends.
	 */
	private class AnimateOutListener implements AnimationListener
	{
		View animated;
		
		public AnimateOutListener(View v) {
			this.animated=v;
		}
		@Override
		public void onAnimationStart(Animation animation)
		{
		}
		
		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
		
		@Override
		public void onAnimationEnd(Animation animation)
		{
			animated.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * List adapter built from a key-to-label map; it makes a fresh TextView per row and highlights
	 * the row whose key ends with the initially selected key.
	 */
	public static class SimpleViewAdapter extends BaseAdapter
	{
		Map<String, String> textForKey;
		String[] keys;
		private Context context;
		private String initialSelected;
		
		public SimpleViewAdapter(Context context, Map<String, String> textForKey, String selected)
		{
			this.textForKey = textForKey;
			this.context = context;
			
			if (textForKey.containsKey(PowerreaderMode.LINES.toString()))
			{// use the enum order, the map's iteration order is not fixed
				int numElements = PowerreaderMode.values().length;
				keys = new String[numElements];
				for (int i = 0; i < numElements; i++)
				{
					keys[i] = PowerreaderMode.values()[i].toString();
				}
			}
			else
			{
				// Other maps use their key set's iteration order.
				keys = textForKey.keySet().toArray(new String[] {});
			}
			
			this.initialSelected = selected;
		}
		
		@Override
		public int getCount()
		{
			return textForKey.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			// Items are the keys, not the labels.
			return keys[position];
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is not reused, so each call builds a new row view.
			TextView tv = new TextView(context);
			// The match is by suffix, so any key ending with the selected string is highlighted.
			if (keys[position].endsWith(initialSelected))
			{
				tv.setBackgroundDrawable(SLMBButton.getButtonColors(SLMBColors.B_GREEN));
			}
			else
			{
				tv.setBackgroundDrawable(SLMBButton.getButtonColors(SLMBColors.D_MEDIUM_GREY));
			}
			tv.setMinimumHeight(Dsp.sc(48));
			tv.setTextColor(Color.WHITE);
			tv.setText(textForKey.get(keys[position]));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(24));
			tv.setGravity(Gravity.CENTER);
			
			return tv;
		}
	}
	
}
