/*
 * Activity screen for the Powerreader exercise, built on ReaderView. onCreate places the exercise
 * field below hintLayout1 and adds a WPM TextView to that bar. Unless the controller reports a TP
 * exercise, it also adds pause, plus and minus buttons with their arrow, pause and play icons. The
 * buttons start disabled, and initExerciseField enables them once the field has been set up.
 * onClick forwards each press to the controller and reflects the result: pause swaps the pause and
 * play icons depending on what pauseExercise returned, and plus or minus reread the speed from the
 * model. getTextField creates the PowerreaderField on the model's clusteredText the first time it
 * is needed.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class PowerreaderView extends ReaderView implements View.OnClickListener {

	TextView wpmText;

	SLMBButton minusButton;
	SLMBButton plusButton;
	SLMBButton pauseButton;

	@Override
	protected ExerciseController createController() {
		return new PowerreaderController(this);
	}

	ImageView imgPlus, imgMinus, imgPause, imgPlay;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Puts the exercise field below the hint bar, which holds all the controls added here.
		RelativeLayout.LayoutParams exerciseTextParams = (RelativeLayout.LayoutParams) exerciseFieldLayout.getLayoutParams();
		exerciseTextParams.addRule(RelativeLayout.BELOW, hintLayout1.getId());

		wpmText = new TextView(this);
		wpmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(20));
		wpmText.setTextColor(Color.WHITE);
		wpmText.setText(((PowerreaderModel) controller.getModel()).getWpM() + "");
		wpmText.setGravity(Gravity.CENTER);
		// With a 48 px width at left 286, the text spans 286 to 334, between the minus button (238
		// to 286) and the plus button (339 to 387).
		RelativeLayout.LayoutParams PR_WPMLayout = new RelativeLayout.LayoutParams(Dsp.sc(48), Dsp.sc(53));
		PR_WPMLayout.leftMargin = Dsp.sc(286);
		hintLayout1.addView(wpmText, PR_WPMLayout);

		scoreDesciptionLabel.setText(L10N.loc("SLMB_wpm"));
		RelativeLayout.LayoutParams scoreDesciptionLabelParams = (RelativeLayout.LayoutParams) scoreDesciptionLabel.getLayoutParams();
		scoreDesciptionLabelParams.addRule(RelativeLayout.RIGHT_OF, wpmText.getId());
		scoreDesciptionLabelParams.rightMargin = Dsp.sc(16);
		// The label stays hidden in normal mode; the TP branch makes it visible again.
		scoreDesciptionLabel.setVisibility(View.INVISIBLE);

		// In TP mode no buttons or icons are created and the fields stay null, so
		// initExerciseField checks isTPExercise before enabling them.
		if (!controller.isTPExercise()) {
			pauseButton = new SLMBButton(this, getResources().getColor(R.color.topbarblue));
			pauseButton.setOnClickListener(this);
			// Stays disabled until initExerciseField, so no speed or pause action can run before
			// the field exists.
			pauseButton.setEnabled(false);
			RelativeLayout.LayoutParams PRpausenLayout = new RelativeLayout.LayoutParams(Dsp.sc(48), Dsp.sc(48));
			PRpausenLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			hintLayout1.addView(pauseButton, PRpausenLayout);

			plusButton = new SLMBButton(this, SLMBColors.C_DARK_GREY);
			plusButton.setOnClickListener(this);
			plusButton.setEnabled(false);
			RelativeLayout.LayoutParams PRPLusLayout = new RelativeLayout.LayoutParams(Dsp.sc(48), Dsp.sc(48));
			PRPLusLayout.leftMargin = Dsp.sc(339);
			hintLayout1.addView(plusButton, PRPLusLayout);

			minusButton = new SLMBButton(this, SLMBColors.C_DARK_GREY);
			minusButton.setOnClickListener(this);
			minusButton.setEnabled(false);
			RelativeLayout.LayoutParams PRMinusLayout = new RelativeLayout.LayoutParams(Dsp.sc(48), Dsp.sc(48));
			PRMinusLayout.leftMargin = Dsp.sc(238);
			hintLayout1.addView(minusButton, PRMinusLayout);

			imgMinus = ImageProvider.getInstance().getBmpImageView("exercise/pr_left", Dsp.sc(12), Dsp.sc(20));
			RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(Dsp.sc(12), Dsp.sc(20));
			// Left 256 with a width of 12 centres the icon (256 to 268) in the minus button, whose
			// centre is at 262; the plus icon at 357 centres on 363 in the same way.
			l1.leftMargin = Dsp.sc(256);
			l1.addRule(RelativeLayout.CENTER_VERTICAL);
			hintLayout1.addView(imgMinus, l1);

			imgPlus = ImageProvider.getInstance().getBmpImageView("exercise/pr_right", Dsp.sc(12), Dsp.sc(20));
			RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(Dsp.sc(12), Dsp.sc(20));
			l2.leftMargin = Dsp.sc(357);
			l2.addRule(RelativeLayout.CENTER_VERTICAL);
			hintLayout1.addView(imgPlus, l2);

			imgPause = ImageProvider.getInstance().getBmpImageView("exercise/pr_pause", Dsp.sc(14), Dsp.sc(20));
			RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(Dsp.sc(14), Dsp.sc(20));
			l3.leftMargin = Dsp.sc(418);
			l3.addRule(RelativeLayout.CENTER_VERTICAL);
			hintLayout1.addView(imgPause, l3);

			imgPlay = ImageProvider.getInstance().getBmpImageView("exercise/pr_play", Dsp.sc(14), Dsp.sc(20));
			// The play icon sits exactly on top of the pause icon and starts hidden; onClick keeps
			// exactly one of the two visible.
			imgPlay.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams l4 = new RelativeLayout.LayoutParams(Dsp.sc(14), Dsp.sc(20));
			l4.leftMargin = Dsp.sc(418);
			l4.addRule(RelativeLayout.CENTER_VERTICAL);
			hintLayout1.addView(imgPlay, l4);
		} else {
			// choose right 16px to possibly empty space
			scoreDesciptionLabel.setVisibility(View.VISIBLE);
			// In TP mode the speed text is pinned to the right edge of the hint bar in place of
			// the missing buttons.
			RelativeLayout.LayoutParams wpmTextLayout = (RelativeLayout.LayoutParams) wpmText.getLayoutParams();
			wpmTextLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			wpmTextLayout.rightMargin = Dsp.sc(16);
		}
	}

	/**
	 * Left empty, so the base class's hint-label update does nothing here; the WPM text is
	 * refreshed in onClick instead.
	 */
	@Override
	public void updateHintLabels() {
	}

	@Override
	public void initExerciseField() {
		if (controller.getModel().getPage() == 0) {
		}

		// The base setup runs before the buttons are enabled.
		super.initExerciseField();
		if (!controller.isTPExercise()) {
			pauseButton.setEnabled(true);
			plusButton.setEnabled(true);
			minusButton.setEnabled(true);
		}
	}

	/**
	 * Called from the controller's wordTick on each timer step.
	 */
	public void showWordCluster(int cluster) {
		((PowerreaderField) exerciseField).highlightCluster(cluster);
	}

	@Override
	protected PowerreaderField getTextField() {

		// Created once and reused on later calls.
		if (exerciseField == null) {
			exerciseField = new PowerreaderField(this, ((PowerreaderModel) controller.getModel()).clusteredText);
		}
		return (PowerreaderField) exerciseField;
	}

	@Override
	public void onClick(View v) {
		if (v == pauseButton) {
			// A true result means the exercise is now paused, so the play icon is shown.
			boolean pause = ((PowerreaderController) controller).pauseExercise();
			if (pause) {
				imgPause.setVisibility(View.INVISIBLE);
				imgPlay.setVisibility(View.VISIBLE);
			} else {
				imgPause.setVisibility(View.VISIBLE);
				imgPlay.setVisibility(View.INVISIBLE);
			}
		} else if (v == plusButton) {
			((PowerreaderController) controller).increaseWpm();
			// Reads the value back from the model because setWpM may have clamped it.
			wpmText.setText(((PowerreaderModel) controller.getModel()).getWpM() + "");
		} else if (v == minusButton) {
			((PowerreaderController) controller).decreaseWpm();
			wpmText.setText(((PowerreaderModel) controller.getModel()).getWpM() + "");
		}
	}

	@Override
	protected int getFieldHeight() {
		// Takes the height from the clustered text that the model built.
		return ((PowerreaderModel) controller.getModel()).clusteredText.fieldHeight;
	}

}
