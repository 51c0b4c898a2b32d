/*
 * Activity base that places a RememberingTokenView in the exercise field and, outside warm-ups, an
 * OK button below it. It then drives each item: onShown either ends a warm-up item at once or
 * opens input. handleItemFeedback shows the correct words and starts a blink loop on a Handler,
 * which ends by finishing the item. All sizes depend on isWordsExercise, which onCreate reads, so
 * it must be set before this onCreate runs.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseController;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseView;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

/**
 * Shows words (a one-line strip) or a sentence (a taller box) for a moment; the input exercises
 * then take the typed answer, show the correction and blink the feedback.
 */
public abstract class RememberingView extends VisionExerciseView {
	protected boolean isWordsExercise;

	private int feedbackColor;
	private Handler feedbackHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tokenView = new RememberingTokenView(this, (RememberingController) controller);
		tokenView.setVisibility(View.INVISIBLE);
		// Words get a strip 64 tall and sentences a box 160 tall; both are 416 wide and sit 16
		// from the top and left.
		RelativeLayout.LayoutParams params = Dsp.newParams(416, isWordsExercise ? 64 : 160);
		params.topMargin = params.leftMargin = Dsp.sc(16);
		exerciseFieldLayout.addView(tokenView, params);

		// Warm-ups hide the score labels and get no OK button, so this class leaves okButtonView
		// unset for them.
		if (((VisionExerciseModel) controller.getModel()).isWarmup()) {
			scoreLabel.setVisibility(View.INVISIBLE);
			scoreDesciptionLabel.setVisibility(View.INVISIBLE);
		} else {
			SLMBButton ok = new SLMBButton(this, SLMBColors.A_BLUE);
			ok.setText(L10N.loc("SLMB_ok"));
			ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((RememberingTokenView) tokenView).submit();
				}
			});
			okButtonView = new RelativeLayout(this);
			okButtonView.addView(ok, Dsp.newParams(200, 64));
			okButtonView.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams okParams = Dsp.newParams(200, 64);
			okParams.leftMargin = Dsp.sc(232);
			// OK sits 16 units below the box: 16 + 64 + 16 = 96 for words and 16 + 160 + 16 = 192
			// for sentences. At 232 from the left, it ends at 432, the box's right edge.
			okParams.topMargin = Dsp.sc(isWordsExercise ? 96 : 192);
			exerciseFieldLayout.addView(okButtonView, okParams);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes any pending blink step while the activity is paused.
		feedbackHandler.removeCallbacks(onFeedback);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, whether focus is gained or lost.
		getExerciseProgressBar().disableBlinking();
	}

	@Override
	public void updateHintLabels() {
		VisionExerciseModel model = (VisionExerciseModel) controller.getModel();
		setHint1DescText(L10N.loc("SLMB_wpm"));
		setHint1Text("" + model.getCurrentWpm());
		// Sentence exercises clear the second hint by passing null.
		setHint2DescText(isWordsExercise ? L10N.loc("SLMB_letters") : null);
		setHint2Text(isWordsExercise ? model.difficultyDescription() : null);
	}

	@Override
	protected void onShown() {
		// The warm-ups take no input, so the item ends as soon as it has been shown.
		if (((VisionExerciseModel) controller.getModel()).isWarmup()) {
			((VisionExerciseController) controller).onItemFinished();
		} else {
			((RememberingTokenView) tokenView).enableInput();
		}
	}

	@Override
	public void handleItemFeedback(VisionFeedback feedback) {
		// display the right answer
		StringBuilder correction = new StringBuilder();
		// Joins the words with single spaces, so ["the", "red", "car"] becomes "the red car".
		for (String word : feedback.correction)
			correction.append(correction.length() > 0 ? " " : "").append(word);
		tokenView.setContent(correction);
		tokenView.showContent();

		showStdFeedbackAnimation(feedback);
	}

	/**
	 * Blinks the token background twice, light blue when all is right and light red otherwise,
	 * then finishes the item.
	 */
	protected void showStdFeedbackAnimation(VisionFeedback feedback) {
		// Any incorrect count above zero picks the red.
		feedbackColor = feedback.getIncorrect() == 0 ? SLMBColors.M_ICON_LIGHT : SLMBColors.N_LIGHTRED;
		feedbackHandler.post(onFeedback);
	}

	private Runnable onFeedback = new Runnable() {
		// The counter lives inside this Runnable and is reset at the end, so the same instance
		// serves every item.
		private int feedbackCounter = 0;

		@Override
		public void run() {
			++feedbackCounter;
			// Steps 1 and 3 set the colour, steps 2 and 4 restore it, and each step waits
			// blinkTime before the next. Step 5 hides the text and ends the item, so the item
			// finishes about 4 × blinkTime after the first step.
			if (feedbackCounter < 5) {
				if (feedbackCounter % 2 == 1)
					tokenView.changeBgColor(feedbackColor);
				else
					tokenView.restoreBgColor();
				feedbackHandler.postDelayed(onFeedback, blinkTime);
			} else {
				feedbackCounter = 0;
				tokenView.hideContent();
				afterMFICompleted();
			}
		}
	};

	/**
	 * Subclasses can override this to change what follows the blink; the default finishes the
	 * item.
	 */
	protected void afterMFICompleted() {
		((VisionExerciseController) controller).onItemFinished();
	}
}
