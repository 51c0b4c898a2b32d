/*
 * Builds its layout in code on one RelativeLayout: a background image, the active user's name bar
 * and one button per SCREENS entry, tagged with its index. onResume refreshes whatever can change
 * while the activity lives: the logo and button texts after a language change, the user name, the
 * greeting figure and the news panel. When onCreate hands off to GreetingsView, it finishes early
 * and leaves content null. onResume checks for that null before doing anything.
 */
package com.cytevo.readingtrainer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.data.news.NewsProvider;
import com.cytevo.readingtrainer.data.news.NewsView;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.control.VersionCheck;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

/**
 * The main menu and the app's entry: leads a first start to the greeting, shows the update notes
 * once per version, and opens the training, the reading score, the users, the settings and the
 * info screens.
 */
public class Startscreen extends HekuActivity implements View.OnClickListener {
	/**
	 * Set after a user was created or switched: the menu then greets the newly active user once.
	 */
	public static boolean showHolger = false;

	/**
	 * SCREENS and TITLES are parallel arrays: index i gives both the activity a button opens and
	 * the L10N key of its label. Both must keep the same length and order.
	 */
	private static final Class<?>[] SCREENS = { TrainingView.class, LeseLeistung2.class, UserSelectionView.class, Settings.class, InfoView.class };
	private static final String[] TITLES = { "ExerciseListController_title", "Leseleistung_Stats_Leseleistung", "User_auswahl", "OverlayView_btn_settings", "startscreen_info" };

	private RelativeLayout content;
	private ImageView logo, guy;
	private TextView userName;
	/**
	 * Sized from SCREENS, so there is exactly one button per target.
	 */
	private SLMBButton[] buttons = new SLMBButton[SCREENS.length];
	private NewsView newsView;
	/**
	 * Holds the language code the texts were last set in. It is null until the first onResume, so
	 * that first resume always sets the texts.
	 */
	private String shownLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Dsp.tryInit(this);
		super.onCreate(savedInstanceState);

		boolean noUser = UserStore.getUserList().length == 0;
		// Example: with users present and FLAG_SHOWUPDATESCREEN equal to Constants.VERSION, the
		// menu is built. After a version change or with no user, the flag is updated and
		// GreetingsView takes over, with updateScreenShown true only when a user already exists.
		if (noUser || !Constants.VERSION.equals(AppSettingsStore.getFlag(Constants.FLAG_SHOWUPDATESCREEN))) {
			AppSettingsStore.setFlag(Constants.FLAG_SHOWUPDATESCREEN, Constants.VERSION);
			Intent greeting = new Intent(this, GreetingsView.class);
			greeting.putExtra("updateScreenShown", !noUser);
			startActivity(greeting);
			finish();
			// Returning here leaves content null; onResume relies on that to skip its work while
			// the activity finishes.
			return;
		}

		content = new RelativeLayout(this);
		setContentView(Dsp.getActivityLayout(content, this, null));

		RelativeLayout.LayoutParams bgParams = Dsp.newParams(480, 450);
		bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		content.addView(ImageProvider.getInstance().getBmpImageView("start_screen/background-logo", Dsp.sc(480), Dsp.sc(450)), bgParams);

		userName = new TextView(this);
		userName.setBackgroundColor(SLMBColors.B_GREEN);
		userName.setTextColor(0xFFFFFFFF);
		userName.setTypeface(Typeface.DEFAULT_BOLD);
		userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		userName.setGravity(Gravity.CENTER);
		content.addView(userName, Dsp.newParams(416, 48, 32, 153));

		guy = ImageProvider.getInstance().getBmpImageView("start_screen/guy", Dsp.sc(32), Dsp.sc(35));
		content.addView(guy, Dsp.newParams(32, 35, 44, 160));

		for (int i = 0; i < SCREENS.length; i++) {
			buttons[i] = new SLMBButton(this, SLMBColors.A_BLUE);
			buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(28));
			buttons[i].setTag(i);
			buttons[i].setOnClickListener(this);
			// Buttons are 64 tall and stacked every 72 units starting at 217, so index 4 sits at
			// 217 + 288 = 505.
			content.addView(buttons[i], Dsp.newParams(416, 64, 32, 217 + 72 * i));
		}

		new VersionCheck();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// content is null only when onCreate redirected to GreetingsView.
		if (content == null)
			return;
		AppUsageStore.logEvent(AppUsage.ScreenID.START);

		// texts follow a language change made in Settings or by switching users
		if (!L10N.getCurrentLanguageCode().equals(shownLanguage)) {
			shownLanguage = L10N.getCurrentLanguageCode();
			if (logo != null)
				content.removeView(logo);
			logo = ImageProvider.getInstance().getBmpImageView("start_screen/logopane_" + shownLanguage, Dsp.sc(480), Dsp.sc(162));
			// Index 1 puts the logo just above the background image, which was added first, and
			// below the name bar and buttons in drawing order.
			content.addView(logo, 1, Dsp.newParams(480, 162, 0, 0));
			for (int i = 0; i < SCREENS.length; i++)
				buttons[i].setText(L10N.loc(TITLES[i]));
		}
		userName.setText(UserStore.getCurrentUser().getName());
		// The figure shows only on the first resume after showHolger is set, because the flag is
		// cleared right after.
		guy.setVisibility(showHolger ? View.VISIBLE : View.INVISIBLE);
		showHolger = false;

		NewsProvider news = NewsProvider.getInstance();
		// The panel is swapped only when the provider asks for it. currentNewsView may return
		// null, which leaves no panel.
		if (news.needReplaceView(newsView)) {
			if (newsView != null)
				content.removeView(newsView);
			newsView = news.currentNewsView(this);
			if (newsView != null)
				content.addView(newsView, Dsp.newParams(416, 128, 32, 585));
		}
		// An impression is counted on every resume while a panel is shown, not only when the panel
		// is first added.
		if (newsView != null)
			news.countImpressionForNewsView(newsView);
	}

	@Override
	public void onClick(View v) {
		// The tag set in onCreate is the index into SCREENS.
		startActivity(new Intent(this, SCREENS[(Integer) v.getTag()]));
	}
}
