/*
 * Builds the exercise field as a RelativeLayout with an animation layer beneath a grid-drawing
 * view supplied by the subclass, and places it in the flipper. Highlights are TextViews laid over
 * one grid cell. Each is tagged with its [x, y] index and kept in rectBlinkingTextViews, so it can
 * be removed singly or all at once, and access to that list is synchronized. Short coloured
 * rectangles fade over a cell and remove themselves when their animation ends. onCreate must run
 * before the highlight methods, and initExerciseField before any method that uses animationLayer
 * or exerciseFieldDrawingView.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.graphics.Color;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.meta.HapticFeedbackProvider;
import com.cytevo.readingtrainer.meta.L10N;

import java.util.ArrayList;
import java.util.Vector;

public abstract class SelectionExerciseView extends ExerciseView {

	/**
	 * Overlay for highlight TextViews and fading rectangles, positioned by margins in the same
	 * pixel space as the drawing view.
	 */
	protected RelativeLayout animationLayer;
	protected RelativeLayout exerciseFieldLayout;
	protected SelectionExerciseViewField exerciseFieldDrawingView;
	
	/**
	 * Highlight views currently on the animation layer; each carries a Vector tag holding its grid
	 * x and y.
	 */
	protected ArrayList<View> rectBlinkingTextViews;

	@Override
	public void initExerciseField() {
		exerciseFieldLayout = new RelativeLayout(this);
		
		animationLayer = new RelativeLayout(this);
		
		exerciseFieldDrawingView = getNewExerciseField();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Dsp.getExerciseFieldWidth(), Dsp.getExerciseFieldHeight());

		// Both children get the same full field size; the animation layer is added first, so the
		// drawing view is drawn above it.
		exerciseFieldLayout.addView(animationLayer, params);
		exerciseFieldLayout.addView(exerciseFieldDrawingView, params);
		
		exerciseFieldLayout.setDrawingCacheEnabled(true);
		
		// Keeps the flipper at no more than two children: with two already present the oldest is
		// dropped before adding (2 → 1 → 2), while with 0 or 1 the new field is simply appended.
		if(flipper.getChildCount() > 1) {
			flipper.removeViewAt(0);
		}
		flipper.addView(exerciseFieldLayout);
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rectBlinkingTextViews = new ArrayList<View>();
	}
	
	@Override
	protected boolean getShowTimeUp() {
		return true;
	}
	
	@Override
	public void updateHintLabels() {
		setHint1DescText(L10N.loc("SLMB_gesucht"));
		setHint2DescText(L10N.loc("SLMB_remaining"));
		// Reads the current search target and remaining count from the controller's model, which
		// must be a SelectionExerciseModel.
		setHint1Text(((SelectionExerciseModel) controller.getModel()).toSearch());
		setHint2Text("" + ((SelectionExerciseModel) controller.getModel()).getRemaining());
	}
	
	protected void addRectAnimation(float posx, float posy, float width, float height, int color){
		final View transitionView = new View(this);
		final RelativeLayout rl = animationLayer;
		transitionView.setBackgroundColor(color);
		
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams((int)FloatMath.ceil(width), (int)FloatMath.ceil(height));
		params.leftMargin = (int)posx;
		params.topMargin = (int)posy;
		
		rl.addView(transitionView, params);
		
		// Lade Animation
		Animation fadeVisToInvisAnim = AnimationUtils.loadAnimation(
				this, R.anim.fade_visible_to_invisible);
		// The listener reads the view's parent in its constructor, so it has to be created after
		// the addView above; before that call the parent would be null.
		fadeVisToInvisAnim.setAnimationListener(new AnimationObjectRemovalListener(transitionView));
		
		transitionView.startAnimation(fadeVisToInvisAnim);
	}
	
	protected void addRectAnimation(int x, int y, int color) {
		
		// Converts grid indices to pixel positions through the drawing view; for example, index 2
		// with cell width 40 and no spacing or padding gives x = 80.
		addRectAnimation(exerciseFieldDrawingView.getX(x),
				exerciseFieldDrawingView.getY(y),
				exerciseFieldDrawingView.getRectWidth(),
				exerciseFieldDrawingView.getRectHeight(),
				color);
	}
	
	
	
	public void highlightAt (int x, int y) {
		// Tells the drawing view that highlighting is active; it redraws only when this flag
		// actually changes.
		exerciseFieldDrawingView.setBlinking(true);
		
		final TextView tvChild = new TextView(this);
		tvChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(exerciseFieldDrawingView.textSize()));
		tvChild.setGravity(Gravity.CENTER);
		tvChild.setText("" + ((SelectionExerciseModel)controller.getModel()).objectAt(x, y));

		// This [x, y] tag is how removeBlinking finds the view again later.
		Vector<Integer> textViewIndex = new Vector<Integer>();
		textViewIndex.add(x);
		textViewIndex.add(y);
		tvChild.setTag(textViewIndex);
		
		// Unlike addRectAnimation, the cell size here is truncated rather than rounded up.
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams((int)exerciseFieldDrawingView.getRectWidth(), (int)exerciseFieldDrawingView.getRectHeight());
		params.leftMargin = (int)exerciseFieldDrawingView.getX(x);
		params.topMargin = (int)exerciseFieldDrawingView.getY(y);
		
		final RelativeLayout rl = animationLayer;
		rl.addView(tvChild, params);

		Animation mBlinkAnimation = AnimationUtils.loadAnimation(this, R.anim.text_blink);
		
		synchronized (rectBlinkingTextViews) {
			rectBlinkingTextViews.add(tvChild);
			tvChild.startAnimation(mBlinkAnimation);
		}
	}

	public void replaceModel (SelectionExerciseModel old) {
		// Points the drawing view at another model; requires initExerciseField to have created
		// that view first.
		exerciseFieldDrawingView.model = old;
	}

	protected void removeBlinking(int x, int y) {
		final RelativeLayout rl = animationLayer;

		synchronized (rectBlinkingTextViews) {
			for (int i=0; i < rectBlinkingTextViews.size(); i++) {
				Vector<Integer> textViewIndex = (Vector<Integer>)rectBlinkingTextViews.get(i).getTag();
				// get returns an Integer but x is an int, so the Integer is unboxed and values are
				// compared. Only the first matching highlight is removed, and the break also stops
				// iteration once the list has shifted.
				if (textViewIndex.get(0) == x && textViewIndex.get(1) == y) {
					rectBlinkingTextViews.get(i).setBackgroundColor(Color.TRANSPARENT);
					rectBlinkingTextViews.get(i).clearAnimation();
					rl.removeView(rectBlinkingTextViews.get(i));
					rectBlinkingTextViews.remove(i);
					break;
				}
			}
		}
	}

	public void removeHighlighting () {
		
		synchronized (rectBlinkingTextViews) {
			final RelativeLayout rl = animationLayer;

			// Always removes the head until the list is empty, which avoids the index shifts that
			// removal inside a forward loop would cause.
			while (rectBlinkingTextViews.size() > 0) {
				rectBlinkingTextViews.get(0).setBackgroundColor(Color.TRANSPARENT);
				rectBlinkingTextViews.get(0).clearAnimation();
				rl.removeView(rectBlinkingTextViews.get(0));
				rectBlinkingTextViews.remove(0);
			}
			// The drawing view is null until initExerciseField has run.
			if (exerciseFieldDrawingView != null) {
				exerciseFieldDrawingView.setBlinking(false);
			}
		}
	}
	
	public void showFeedback (SelectionExerciseModel.InputFeedback feedback, int x, int y) {
		// The feedback kind and the cell are not used; every call gives the same haptic response
		// on the background view.
		HapticFeedbackProvider.getInstance().giveFeedback(background);
	}
	
	protected abstract SelectionExerciseViewField getNewExerciseField();
	
	/**
	 * Removes an animated view from the parent it had at construction once its animation ends.
	 */
	protected class AnimationObjectRemovalListener implements Animation.AnimationListener {

		View toRemove;
		ViewGroup parent;
		
		public AnimationObjectRemovalListener(View toRemove) {
			this.toRemove = toRemove;
			parent = (ViewGroup) toRemove.getParent();
		}
		
		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The view is blanked and its animation cleared at once. Removal is posted to the
			// parent's queue and then run on the UI thread, so it happens after this callback
			// returns.
			toRemove.setBackgroundColor(Color.TRANSPARENT);
			toRemove.clearAnimation();
			parent.post(new Runnable() {
				public void run() {
					SelectionExerciseView.this.runOnUiThread(new Runnable() {
						public void run() {
							parent.removeView(toRemove);
						}
					});
				}
			});
		}
	}
}
