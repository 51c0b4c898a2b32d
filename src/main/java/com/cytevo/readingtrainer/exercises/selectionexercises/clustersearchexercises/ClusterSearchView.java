/*
 * Shows cluster-search feedback: a new hit adds a light grey rectangle behind the whole cluster
 * plus an animated blue rectangle over it, while a miss animates red at the tapped cell. The grey
 * backgrounds are kept in a list so initExerciseField can remove them from the animation layer
 * when the field is set up again. That list is created and the controller cast in onCreate, after
 * super.onCreate returns.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises;

import android.os.Bundle;
import android.util.FloatMath;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.exercises.selectionexercises.SelectionExerciseModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.SelectionExerciseView;
import com.cytevo.readingtrainer.exercises.selectionexercises.SelectionExerciseViewField;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

import java.util.ArrayList;

public abstract class ClusterSearchView extends SelectionExerciseView
{
	// Array aller gefundenen Elemente
	private ArrayList<View> rectViewsSuccess;
	/**
	 * Same object as super.controller, cast so its model field can be read directly.
	 */
	ClusterSearchController controller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		rectViewsSuccess = new ArrayList<View>();
		this.controller = (ClusterSearchController) super.controller;
	}

	@Override
	public void initExerciseField()
	{
		//Räume alle bereits bei gefundenen Elementen vorhandenen
		//Hintergründe weg.
		super.initExerciseField();
		RelativeLayout rl = animationLayer;
		synchronized (rectViewsSuccess)
		{
			// Walking backwards lets remove(i) shrink the list without skipping entries.
			for (int i = rectViewsSuccess.size() - 1; i >= 0; --i)
			{
				rectViewsSuccess.get(i).clearAnimation();
				rl.removeView(rectViewsSuccess.get(i));
				rectViewsSuccess.remove(i);
			}
		}
	}
	
	protected SelectionExerciseViewField getNewExerciseField() 
	{
		return new ClusterSearchViewField(this,null);
	}
	
	
	@Override
	public void showFeedback(SelectionExerciseModel.InputFeedback feedback, int x, int y)
	{
		super.showFeedback(feedback, x, y);
		switch (feedback)
		{
		case FOUND:
			//Sobald es neu gefunden wurde
			//Entferne die Auswahl
			if(exerciseFieldDrawingView.isBlinking())
			{
				removeBlinking(x,y);
			}
			ClusterSearchModel model = controller.model;
			// The tapped cell's cluster index gives the whole cluster, so the highlight covers all
			// its cells, not only the tapped one.
			ClusterSearchModel.Cluster c = model.getCluster(model.cluster[x][y]);
			float px = exerciseFieldDrawingView.getX(c.getXMin());
			float py = exerciseFieldDrawingView.getY(y);
			// One cell width per letter: a cluster over columns 2..5 is 4 cells wide.
			float w = exerciseFieldDrawingView.getRectWidth() * (c.getXMax() - c.getXMin() + 1);
			float h = exerciseFieldDrawingView.getRectHeight();
			
			addBackGroundRect(px, py, w, h);
			addRectAnimation(px, py, w,h, SLMBColors.A_BLUE);
			exerciseFieldDrawingView.invalidate();
			break;
		case WRONG:
			addRectAnimation(x, y, SLMBColors.G_RED);
			break;
		case ALREADYFOUND:
			// Sobald es nicht neu gefunden wurde, keine Darstellung
			break;
		}
	}
	
	protected void addBackGroundRect(float x, float y, float w, float h)
	{
		View transitionView = new View(this);
		RelativeLayout rl = animationLayer;
		transitionView.setBackgroundColor(SLMBColors.E_LIGHT_GREY);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) FloatMath.ceil(w), (int) FloatMath.ceil(h));
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		rl.addView(transitionView, params);
		
		synchronized (rectViewsSuccess)
		{
			// Registering the view lets initExerciseField remove it later.
			rectViewsSuccess.add(transitionView);
		}
	}

	
}
