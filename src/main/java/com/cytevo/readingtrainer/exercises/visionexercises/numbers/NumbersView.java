/*
 * Base screen for both number exercises: it places a hidden token view near the top-left of the
 * exercise field and fills the two hint labels with the model's current speed and digit count.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseView;
import com.cytevo.readingtrainer.meta.L10N;

public abstract class NumbersView extends VisionExerciseView {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tokenView = new NumbersTokenView(this);
		tokenView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params = Dsp.newParams(416, 64);
		params.topMargin = params.leftMargin = Dsp.sc(16);
		exerciseFieldLayout.addView(tokenView, params);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Progress bar blinking is switched off again after every focus change, once the
		// superclass has handled it.
		getExerciseProgressBar().disableBlinking();
	}

	@Override
	public void updateHintLabels() {
		setHint1DescText(L10N.loc("SLMB_wpm"));
		setHint2DescText(L10N.loc("SLMB_digits"));
		setHint1Text("" + ((VisionExerciseModel)controller.getModel()).getCurrentWpm());
		setHint2Text(((VisionExerciseModel)controller.getModel()).difficultyDescription());
	}
}
