/*
 * Shows one exercise as a tile. The tile has a 70-unit icon with a selected variant stacked on it,
 * a transparent Button on top that catches presses, a lock image, a vertical star column to the
 * right, and a localized title underneath. update() compares the current user's training-plan
 * progress with ex.requiredProgress and switches between the locked and unlocked look. The
 * constructor calls it once. select and deselect cross-fade the two icons. showStars and hideStars
 * do nothing while the tile is locked.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.Exercise;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;

/**
 * Simple Button for the SLMBExList
 */
@SuppressWarnings("ConstantConditions")
public class SLMBExerciseButton extends RelativeLayout {

	/**
	 * Starts as true, so the first update() only changes views when the exercise is locked. An
	 * unlocked tile keeps the settings the constructor gave it.
	 */
	boolean unlocked = true;
	ImageView iconLock;
	ImageView icon;
	ImageView iconSelected;
	Exercise ex;
	SLMBStarsView stars;
	TextView titleView;
	Button b;


	public SLMBExerciseButton(Context context, Exercise ex_, View.OnClickListener ocl) {
		super(context);
		ex = ex_;
		String title_ = L10N.loc(ex.module + "_name_exlist");
		String key_ = ex.module;

		icon = ImageProvider.getInstance().getBmpImageView("exercise_selection/icons/" + ex_.module, Dsp.sc(70), Dsp.sc(70));
		RelativeLayout.LayoutParams params = new LayoutParams(Dsp.sc(70), Dsp.sc(70));
		params.addRule(CENTER_HORIZONTAL, TRUE);
		icon.setBackgroundColor(0x0);
		// The star column is placed with RIGHT_OF this id. RelativeLayout rules can only point at
		// views that have an id.
		icon.setId(13);
		addView(icon, params);

		iconSelected = ImageProvider.getInstance().getBmpImageView("exercise_selection/icons/" + ex_.module + "_active", Dsp.sc(70), Dsp.sc(70));
		iconSelected.setVisibility(INVISIBLE);
		// Reuses params, so the selected icon sits exactly over the normal icon.
		addView(iconSelected, params);

		// Added after both icons with the same params, so it covers them and receives the touches.
		// The lock image is added later and is drawn above it.
		b = new Button(context);
		b.setOnClickListener(ocl);

		// overlay to handle presses on the big icon
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.exselectionbotboxoverlay)));
		states.addState(new int[0], new ColorDrawable(Color.argb(0x00, 0, 0, 0)));
		b.setBackgroundDrawable(states);

		// The click listener gets b as its view, and this tag carries the module key.
		b.setTag(key_);
		addView(b, params);

		iconLock = ImageProvider.getInstance().getBmpImageView("exercise_selection/ex_icon_lock", Dsp.sc(35), Dsp.sc(50));
		RelativeLayout.LayoutParams paramsLock = new LayoutParams(Dsp.sc(35), Dsp.sc(50));
		paramsLock.topMargin = Dsp.sc(10);
		paramsLock.addRule(CENTER_HORIZONTAL, TRUE);
		iconLock.setVisibility(INVISIBLE);
		addView(iconLock, paramsLock);


		int starH = Dsp.sc(12);
		// The gaps share out what is left of the 70-unit column after five stars. If sc is the
		// identity: (70 - 60) / 4 = 2 by integer division, which leaves rest = 70 - 60 - 8 = 2.
		// Half of that becomes top padding to centre the stars.
		int starsDist = (Dsp.sc(70) - starH * 5) / 4;
		int rest = Dsp.sc(70) - starH * 5 - starsDist * 4;
		stars = new SLMBStarsView(context, starH, starsDist, 0f, false);
		stars.setPadding(Dsp.sc(2), rest / 2, 0, 0);

		// 14 wide and 70 tall: one vertical column of stars beside the icon.
		RelativeLayout.LayoutParams paramsStars = new LayoutParams(Dsp.sc(14), Dsp.sc(70));
		paramsStars.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		stars.setVisibility(INVISIBLE);
		addView(stars, paramsStars);

		titleView = new TextView(context);
		titleView.setText(title_);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams parLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A top margin of 70 puts the title directly under the icon.
		parLP.topMargin = Dsp.sc(70);
		addView(titleView, parLP);

		update();
	}

	public void update() {
		boolean newUnlocked = UserStore.getCurrentUser().getTrainingPlanProgress() >= ex.requiredProgress;

		// something changed
		if (unlocked != newUnlocked) {
			unlocked = newUnlocked;

			if (unlocked) {
				b.setEnabled(true);
				iconLock.setVisibility(INVISIBLE);
				titleView.setTextColor(Color.WHITE);
				// The stars stay hidden after either change until showStars is called.
				stars.setVisibility(INVISIBLE);
				icon.setImageBitmap(ImageProvider.getInstance().getBitmap("exercise_selection/icons/" + ex.module, Dsp.sc(70), Dsp.sc(70)));
			}
			else {
				b.setEnabled(false);
				iconLock.setVisibility(VISIBLE);
				titleView.setTextColor(SLMBColors.H_DARKBLUE);
				stars.setVisibility(INVISIBLE);
				icon.setImageBitmap(ImageProvider.getInstance().getBitmap("exercise_selection/icons/" + ex.module + "_locked", Dsp.sc(70), Dsp.sc(70)));

			}
		}

		invalidate();
	}

	public void select() {
		fadeView(icon, false);
		fadeView(iconSelected, true);
	}

	public void deselect() {
		fadeView(icon, true);
		fadeView(iconSelected, false);
	}

	private void fadeView(final View view, final boolean fadeIn) {
		// Fading in goes from alpha 0 to 1, and fading out from 1 to 0. fillAfter holds the final
		// alpha. Visibility is set at the start when fading in, so the fade can be seen. When
		// fading out it is set only at the end.
		AlphaAnimation alphaChange = new AlphaAnimation(fadeIn ? 0f : 1f, !fadeIn ? 0f : 1f);
		alphaChange.setDuration(300);
		alphaChange.setFillAfter(true);
		alphaChange.setFillBefore(true);
		alphaChange.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (fadeIn)
					view.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!fadeIn)
					view.setVisibility(INVISIBLE);
			}
		});

		view.startAnimation(alphaChange);
	}

	public void showStars(float score, int page, Exercise e) {

		if (unlocked) {
			// Animates only when the parent's id equals page + 1000. On any other page the stars
			// switch at once.
			boolean animated = ((RelativeLayout) this.getParent()).getId() == (page + 1000);
			// TRAINING exercises map a score. All other types are treated as a words-per-minute
			// rate.
			float percent = e.exerciseType == Exercise.ExerciseType.TRAINING ? SLMBStarsView.scoreToPercent(score) : SLMBStarsView.wpmToPercent(score);

			stars.setPercent(percent);
			stars.show(animated);
		}
	}

	public void hideStars(int page) {
		if (unlocked) {
			boolean animated = ((RelativeLayout) this.getParent()).getId() == (page + 1000);

			stars.hide(animated);
		}
	}
}
