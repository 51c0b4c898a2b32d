/*
 * Runs the text-search exercise screen on top of the shared selection-exercise view, using a
 * TextSearchViewField as the drawing surface and a TextSearchController for input. Token indices
 * flow from the field to the controller and back into showFeedback, which marks the token in the
 * field and fades a colored box over it on animationLayer. When the fade ends, a listener clears
 * the mark and removes the box. highlightAt lays a blinking copy of one token over the text and
 * hides that token in the field until removeBlinking undoes both.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

/**
 * View for the exercise Textsuchaufgabe
 *
 */
public class TextSearchView extends SelectionExerciseView {
	/**
	 * Set by getNewExerciseField; every other method here dereferences it, so they rely on that
	 * having run first.
	 */
	TextSearchViewField exerciseFieldDrawingView;
	/**
	 * A one-slot array so it can serve as the lock in removeBlinking while its content is swapped
	 * between a view and null.
	 */
	TextSearchWordView[] blinkingTextView = new TextSearchWordView[1]; // purpose: display blinking text to search
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void showFeedback(SelectionExerciseModel.InputFeedback f, int x, int y) {
		super.showFeedback(f, x, y);
		// Blue for a hit, red otherwise, and only a hit ends the current blinking hint; both cases
		// mark the token, and the fade listener unmarks it again.
		if (f == SelectionExerciseModel.InputFeedback.FOUND) {
			removeBlinking();
			exerciseFieldDrawingView.addHighLightElem(x);
			addRectAnimation(x, y, SLMBColors.A_BLUE);
		} else {
			exerciseFieldDrawingView.addHighLightElem(x);
			addRectAnimation(x, y, SLMBColors.G_RED);
		}
	}
	
	@Override
	protected void addRectAnimation(float x, float posy, float width, float height, int color) {
		View transitionView = new View(this);
		RelativeLayout rl = animationLayer;

		GradientDrawable shapedBoxBackground;
		shapedBoxBackground = (GradientDrawable) getResources().getDrawable(
				R.drawable.background_text_search);
		shapedBoxBackground.setColor(color);
		transitionView
				.setBackgroundDrawable(shapedBoxBackground);
		// Sizes are rounded up, so a width of 40.2 still gives a 41-pixel box covering the whole
		// word.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) FloatMath.ceil(width),
				(int) FloatMath.ceil(height));

		// x is a token index, not a pixel position; the left edge comes from that token's rect.
		params.leftMargin = exerciseFieldDrawingView.getClickAnimationRect((int)x).left;
		params.topMargin = (int) posy;
		// The view must be in the layout before the listener is built, since the listener's
		// constructor records the view's parent.
		rl.addView(transitionView, params);
		Animation fadeVisToInvisAnim = AnimationUtils.loadAnimation(this, R.anim.fade_visible_to_invisible);
		fadeVisToInvisAnim.setAnimationListener(new AnimationObjectRemovalListener(transitionView, (int)x));
		transitionView.startAnimation(fadeVisToInvisAnim);
	}

	@Override
	protected void addRectAnimation(int x, int y, int color) {
		// y is not used; top, width and height all come from the token's click rect, which is
		// rebuilt on each call.
		addRectAnimation(x, exerciseFieldDrawingView
				.getClickAnimationRect(x).top, exerciseFieldDrawingView
				.getClickAnimationRect(x).width(),
				exerciseFieldDrawingView.getClickAnimationRect(x)
				.height(), color);
	}
	
	@Override
	public void highlightAt(int x, int y) {
		// create view that will be animated and added on top of existing text
		TextSearchWordView tvChild = new TextSearchWordView(this, exerciseFieldDrawingView.getWord(x), Dsp.scaleTextSize(20),
				Color.LTGRAY);
		// set size
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) FloatMath.ceil(exerciseFieldDrawingView
						.getBlinkingAnimationRect(x).width()),
				(int) FloatMath.ceil(exerciseFieldDrawingView
						.getBlinkingAnimationRect(x).height()));
		params.leftMargin = exerciseFieldDrawingView
				.getBlinkingAnimationRect(x).left;
		params.topMargin = exerciseFieldDrawingView
				.getBlinkingAnimationRect(x).top;

		RelativeLayout rl = animationLayer;
		rl.addView(tvChild, params);
		
		// set animation to the new element and start
		Animation mBlinkAnimation = AnimationUtils.loadAnimation(this,
				R.anim.text_blink);

		// Stored so removeBlinking can find and remove it later; setBlinking makes the field skip
		// drawing this token, so only the blinking copy shows.
		blinkingTextView[0] = tvChild;
		exerciseFieldDrawingView.setBlinking(x);
		tvChild.startAnimation(mBlinkAnimation);
	}
	
	protected void removeBlinking() {
		// The null check and the reset happen under one lock, so two calls cannot both remove the
		// same view.
		synchronized (blinkingTextView) {
			if (blinkingTextView[0] != null) {
				RelativeLayout rl = animationLayer;
				blinkingTextView[0].setBackgroundColor(Color.TRANSPARENT);
				exerciseFieldDrawingView.unsetBlinking();	
				exerciseFieldDrawingView.invalidate();
				blinkingTextView[0].clearAnimation();
				rl.removeView(blinkingTextView[0]);
				blinkingTextView[0] = null;				
			}
		}
	}

	/**
	 * remove animation of blinking string
	 */
	@Override
	public void removeHighlighting() {
		removeBlinking();
	}

	/**
	 * removes the feedback rectangle and its highlighting once its animation has ended
	 *
	 */
	protected class AnimationObjectRemovalListener implements
	Animation.AnimationListener {
		View toRemove;
		ViewGroup parent;
		int tokenIndex;

		public AnimationObjectRemovalListener(View toRemove, int tokenIndex) {
			this.toRemove = toRemove;
			parent = (ViewGroup) toRemove.getParent();
			this.tokenIndex = tokenIndex;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
            // Unmarks the token that showFeedback marked, restoring its normal color in the field.
            exerciseFieldDrawingView.deleteHighLightElem(tokenIndex);
			toRemove.setBackgroundColor(Color.TRANSPARENT);
			toRemove.clearAnimation();
			// Removal is queued on the parent and then on the UI thread instead of being done
			// inside the end callback of the view's own animation.
			parent.post(new Runnable() {
				@Override
				public void run() {
					TextSearchView.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							parent.removeView(toRemove);
						}
					});
				}
			}); // end new Runnable()
		}
	}
	/**
	 * Subclass the view which represents the contents of this exercise in a
	 * SelectionExerciseViewField and provide this to the SelectionExerciseView
	 * class.
	 *
	 */
	@Override
	protected SelectionExerciseViewField getNewExerciseField() {
		exerciseFieldDrawingView = new TextSearchViewField(this, null);
		return exerciseFieldDrawingView;
	}

	@Override
	protected ExerciseController createController() {
		return new TextSearchController(this);
	}

    @Override
    public void updateHintLabels() {
        // Hint 1 shows the model's search target, and hint 2 is cleared with null.
        setHint1DescText(L10N.loc("SLMB_gesucht"));
        setHint2DescText(null);
        setHint1Text(((SelectionExerciseModel)controller.getModel()).toSearch());
        setHint2Text(null);
    }

}
