/*
 * Shows the Powerreader screen driven by a ComprehensionController; after the parent's onCreate
 * has built the controls, it hides the pause, play and speed buttons and their images, shows the
 * score description, and right-aligns the WPM text.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.ExerciseController;

public class ComprehensionView extends PowerreaderView {
	@Override
	protected ExerciseController createController() {
		return new ComprehensionController(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pauseButton.setVisibility(View.INVISIBLE);
		plusButton.setVisibility(View.INVISIBLE);
		minusButton.setVisibility(View.INVISIBLE);
		imgPause.setVisibility(View.INVISIBLE);
		imgPlay.setVisibility(View.INVISIBLE);
		imgMinus.setVisibility(View.INVISIBLE);
		imgPlus.setVisibility(View.INVISIBLE);
		scoreDesciptionLabel.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wpmText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The existing layout params object is edited in place, with a right-margin argument of
		// 16.
		params.rightMargin = Dsp.sc(16);
	}

}
