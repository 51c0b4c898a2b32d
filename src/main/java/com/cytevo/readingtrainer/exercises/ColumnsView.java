/*
 * Activity screen for the columns warm-up. It shows the rate in the score label, hides the hints
 * and places a ColumnsViewField in its own layout in the flipper. highlightElement() only
 * invalidates that field, which reads the highlighted cell straight from the model when it draws.
 */
package com.cytevo.readingtrainer.exercises;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.L10N;

import java.util.ArrayList;

public class ColumnsView extends ExerciseView
{
	/**
	 * Shadows the superclass field of the same name. onCreate() uses super.exerciseFieldLayout for
	 * the page layout, while this one holds the drawing view.
	 */
	protected RelativeLayout exerciseFieldLayout;
	protected ColumnsViewField exerciseFieldDrawingView;
	protected ArrayList<View> rectBlinkingTextViews;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		scoreDesciptionLabel.setText(L10N.loc("SLMB_wpm"));
		
		setHint1DescText(null);
		setHint1Text(null);
		setHint2DescText(null);
		setHint2Text(null);
		
		RelativeLayout.LayoutParams fieldParams = (RelativeLayout.LayoutParams)super.exerciseFieldLayout.getLayoutParams();
		// Same height as in initExerciseField(), so the page and the drawing area agree.
		fieldParams.height = getHeight();
		
		this.hintLayout2.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams)super.exerciseFieldLayout.getLayoutParams();
		hintParams.addRule(RelativeLayout.BELOW, this.hintLayout1.getId());
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Keep a solid color, don't blink.
		getExerciseProgressBar().disableBlinking();
	}

	@Override
	public void updateHintLabels()
	{
		scoreLabel.setText("" + ((ColumnsModel)((ColumnsController)controller).getModel()).warmupModel.getWpM());
	}
	
	@Override
	public void updateScore(double score)
	{
	}
	
	public void highlightElement()
	{
		exerciseFieldDrawingView.invalidate();
	}

	@Override
	public void initExerciseField()
	{
		exerciseFieldLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
        		Dsp.getExerciseFieldWidth(),
        		getHeight()
        	);
        
        // The field takes this activity as context and looks up the controller through it, so the
        // controller must already exist here.
        exerciseFieldDrawingView = new ColumnsViewField(this, null);
        exerciseFieldLayout.addView(exerciseFieldDrawingView, lps);
        
		flipper.addView(exerciseFieldLayout);
	}
	
	@Override
	protected ExerciseController createController()
	{
		return new ColumnsController(this);
	}

	int getHeight()
	{
		// Standard field height plus sc(48), matching the circles field.
		return Dsp.getExerciseFieldHeight() + Dsp.sc(48);
	}
}
