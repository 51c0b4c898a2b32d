/*
 * Activity screen for the circles warm-up, with a CirclesViewField as its drawing surface. It
 * shows the current words-per-minute in the score label in place of a score and hides the hint
 * rows. The controller it creates calls updateCircles() on each tick, which hands the model's line
 * opacity to the field and asks it to redraw.
 */
package com.cytevo.readingtrainer.exercises;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.L10N;

public class CirclesView extends ExerciseView
{
	CirclesViewField field;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		scoreDesciptionLabel.setText(L10N.loc("SLMB_wpm"));

		setHint1DescText(null);
		setHint1Text(null);
		setHint2DescText(null);
		setHint2Text(null);
		
		RelativeLayout.LayoutParams fieldParams = (RelativeLayout.LayoutParams)exerciseFieldLayout.getLayoutParams();
		// The field takes the height the model computed in generate(), which is taller than the
		// standard field.
		fieldParams.height = ((CirclesModel)controller.exerciseModel).fieldHeight;
		
		this.hintLayout2.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams)exerciseFieldLayout.getLayoutParams();
		// Anchors the exercise field below the first hint row, since the second is hidden.
		hintParams.addRule(RelativeLayout.BELOW, this.hintLayout1.getId());
	}
	
	@Override
	public void updateHintLabels()
	{
		// The label shows the live rate, which the warm-up model changes as time passes.
		scoreLabel.setText("" + ((CirclesModel)((CirclesController)controller).getModel()).warmupModel.getWpM());
	}
	
	/**
	 * Left empty so the score label keeps showing the rate.
	 */
	@Override
	public void updateScore(double score)
	{
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Keep a solid color, don't blink.
		getExerciseProgressBar().disableBlinking();
	}

	@Override
	public void initExerciseField()
	{
		field = new CirclesViewField(this, ((CirclesModel)controller.exerciseModel));
		
		// Sized to the model's field, so the drawn coordinates line up with the tile layout.
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(Dsp.getExerciseFieldWidth(), ((CirclesModel)controller.exerciseModel).fieldHeight);
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(field, lps);
		
		flipper.addView(layout);
	}
	
	@Override
	protected ExerciseController createController()
	{
		return new CirclesController(this);
	}

	public void updateCircles()
	{
		field.lineOpacity = ((CirclesModel)controller.getModel()).getLineOpacity();
		field.invalidate();
	}
}
