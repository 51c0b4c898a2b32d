/*
 * Abstract exercise screen in which the user first reads a text and then answers questions on it,
 * one page per step. onCreate adjusts the inherited layout, hides the score labels, adds the
 * subclass's text field to the flipper hidden and adds a hidden licence caption at the bottom.
 * initExerciseField shows the text on page 0; on each later page it builds a QandaView for one
 * question and adds it to the flipper. QandaView reports answers and completion through the
 * listener methods, which forward to ReaderController, and showFeedBack passes the controller's
 * verdict back to the current QandaView.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public abstract class ReaderView extends ExerciseView implements QandaView.QandaListener {
	static final Rect FEEDBACKRECT = new Rect(159, 200, 320, 348);
	ImageView backgroundLogo;
	Button[] buttons;
	TextView licenseText;
	QandaView qanda;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		exerciseProgressBar.isBlinkable = false;
		
		backgroundLogo = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo", Dsp.sc(480), Dsp.sc(450));
		backgroundLogo.setVisibility(View.INVISIBLE);
		backgroundLogo.setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Dsp.sc(480), Dsp.sc(450));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		background.addView(backgroundLogo, params);
		
		((RelativeLayout.LayoutParams)mainLayout.getLayoutParams()).topMargin -= Dsp.getGapY() / 2;
		mainLayout.getLayoutParams().height += Dsp.getGapY(); 
		hintLayout2.setVisibility(View.GONE);
		scoreDesciptionLabel.setVisibility(View.INVISIBLE);
		scoreLabel.setVisibility(View.INVISIBLE);
		
		// The width leaves room for the 16 scaled pixels of padding set on each side of the
		// flipper below.
		RelativeLayout.LayoutParams fieldLayout = new RelativeLayout.LayoutParams(Dsp.getExerciseFieldWidth() - Dsp.sc(32), getFieldHeight());
		
		flipper.setPadding(Dsp.sc(16), 0, Dsp.sc(16), 0);
		// getTextField is called here and again in initExerciseField; subclasses must return the
		// same view both times, or page 0 would make visible a view that was never added.
		View field = getTextField();
		flipper.addView(field, fieldLayout);
		field.setVisibility(View.INVISIBLE);
		
		licenseText = new TextView(this);
		licenseText.setText(L10N.loc("Licence_infotext", "Wikipedia"));
		licenseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(14));
		licenseText.setBackgroundColor(SLMBColors.E_LIGHT_GREY);
		licenseText.setTextColor(Color.WHITE);
		licenseText.setGravity(Gravity.CENTER);
		licenseText.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams licenseParams = new RelativeLayout.LayoutParams(Dsp.getExerciseFieldWidth(), Dsp.sc(64));
		licenseParams.bottomMargin = Dsp.sc(16);
		licenseParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		licenseParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		screenLayout.addView(licenseText, licenseParams);
	}

	protected abstract View getTextField();
	protected abstract int getFieldHeight();

	public void updateHintLabels() { }

	@Override
	public void initExerciseField() {
		// Page 0 is the text; page n from 1 upward shows question n - 1.
		if (controller.getModel().getPage() == 0)
			getTextField().setVisibility(View.VISIBLE);
		else {
			ReaderModel model = (ReaderModel) controller.getModel();
			int index = controller.getModel().getPage();
			// For page 2 this shows questions[1] as question 2 of the total count.
			qanda = new QandaView(this, model.text.getQuestions()[index - 1], index, model.text.getQuestions().length, this);
			// The padding added for the text field is removed so the question view uses the
			// flipper's full width.
			flipper.setPadding(0, 0, 0, 0);
			flipper.addView(qanda);
			// An Animation holds a single listener, so this replaces the one tied to the previous
			// question's view; the flipper must have an in-animation set.
			flipper.getInAnimation().setAnimationListener(new QandaView.QandaAnimationListener(qanda));
			// The fade-in runs only on the first question. Later questions find the logo already
			// visible.
			if (index == 1) {
				backgroundLogo.setVisibility(View.VISIBLE);
				AlphaAnimation an = new AlphaAnimation(0, 1);
				an.setDuration(1500);
				backgroundLogo.startAnimation(an);
			}
		}
		// The licence caption stays visible on the text page and on every question page.
		licenseText.setVisibility(View.VISIBLE);
	}

	public void answerSelected(int i) {
		((ReaderController) controller).selectAnswer(i);
	}

	public void questionFinished() {
		((ReaderController) controller).feedBackFinished();
	}

	/**
	 * qanda is only set once a question page has been built, so this must not be called while page
	 * 0 is showing.
	 */
	public void showFeedBack(boolean correct) {
		qanda.showFeedback(correct);
	}	

}
