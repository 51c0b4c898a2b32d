package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.reader.PowerreaderClusteredText;

import java.util.ArrayList;

/**
 * This class is used as a view, drawing the relevant
 * information of a word-grid selection exercise onto a canvas.
 *
 */
public class TextSearchViewField extends SelectionExerciseViewField {
	private final static int NORMAL_COLOR = Color.BLACK;
    private final static int HIGHLIGHT_COLOR = Color.WHITE;
	/**
	 * Field initializers run after the super constructor, so the model must already be set there,
	 * and it must be a TextSearchModel.
	 */
	PowerreaderClusteredText text = ((TextSearchModel)model).clusteredText;
	/**
	 * Every access synchronizes on this list, because animation callbacks change it while onDraw
	 * reads it.
	 */
	private ArrayList<Integer> highLightedElems = new ArrayList<Integer>();
	private int blinkingIndex;
	private boolean isBlinking = false;
	protected Paint paint = new Paint();
	private int hitZoneSize;

	public TextSearchViewField(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(((TextSearchModel)model).getTextSize());
		paint.setAntiAlias(true);
		// Search words get this margin on every side: the width of " K2 " at the exercise text
		// size.
		hitZoneSize = (int)paint.measureText(" K2 ");
	}
	
	/**
	 * used as callback from View to give feedback about pressed word
	 * 
	 * @param tokenIndex
	 */
	public void addHighLightElem(int tokenIndex) {
		synchronized (highLightedElems) {
			// Duplicates are kept, so one token clicked twice needs two deletes before it stops
			// being highlighted.
			highLightedElems.add(tokenIndex);	
		}
		invalidate();		
	}
	
	public void deleteHighLightElem(int tokenIndex) {
		synchronized (highLightedElems) {
			for(Integer elem : highLightedElems) { 
				if (elem == tokenIndex) {
					// elem is an Integer, so this removes by value rather than by position; the
					// break stops iteration right after the change.
					highLightedElems.remove(elem);
					invalidate();
					break;
				}
			}				
		}
	}
	
	/**
	 * Used as callback from view class to give feedback about current
	 * animations
	 * 
	 * @param tokenIndex
	 */
	public void setBlinking(int tokenIndex) {
		blinkingIndex = tokenIndex;
		isBlinking = true;
		invalidate();		
	}

	public void unsetBlinking() {
		isBlinking = false;	
		invalidate();		
	}

	/**
	 * used from View class to get string representation of token at concrete index
	 * 
	 * @param tokenIndex
	 * @return the token at this index
	 */
	public String getWord(int tokenIndex) {
		return text.tokens[tokenIndex];
	}

	/**
	 * Take touch input screen events to register index of token pressed and pass it to model
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches unconsumed while the exercise is not running.
		if (model.state != ExerciseModel.ExerciseState.RUNNING)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Point p = new Point((int)event.getX(), (int)event.getY());
			int index = -1;
            Rect bounds = new Rect();
            // The first token whose area contains the point wins; search words are tested with
            // their enlarged area first.
            for (int t = 0; t < text.tokens.length; t++) {
                paint.getTextBounds(text.tokens[t], 0, text.tokens[t].length(), bounds);
                // getTextBounds is relative to the baseline origin, so the token position shifts
                // it onto the screen.
                bounds.left = text.tokenPositions[t].x + bounds.left;
                bounds.right = text.tokenPositions[t].x + bounds.right;
                bounds.top = text.tokenPositions[t].y + bounds.top;
                bounds.bottom = text.tokenPositions[t].y + bounds.bottom;

                if (((TextSearchModel)model).isSearchWord(text.tokens[t])) {
                    if (pointInRect(p, new Rect(bounds.left - hitZoneSize, bounds.top - hitZoneSize,
                            bounds.right + hitZoneSize, bounds.bottom + hitZoneSize))) {
                        index = t;
                        break;
                    }
                }
                if (pointInRect(p, bounds)) {
                    index = t;
                    break;
                }
            }
            // Touches that fall between tokens never reach the controller.
            if (index > -1)
                controller.clickedAtIndex(index, 0);
		}
		invalidate();
		return true;
	}

    private boolean pointInRect(Point p, Rect r) {
        // check if a point p is inside Rect r.
        // Standard method Rect.contains() doesn't include the bottom and right point,
        // which is not needed here.
        return p.x >= r.left  && p.x <= r.right &&
               p.y >= r.top   && p.y <= r.bottom;
    }

	/**
	 * draw elements
	 * 
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// loop through all tokens and draw them at their positions
		// if isblinking is set, draw all tokens but not at index blinkingIndex
		for (int i = 0; i < text.size(); i++)
			if (!isBlinking || (isBlinking && i != blinkingIndex))
				drawElement(canvas, i, 0, 0, 0);
	}

	@Override
	protected float getHitOffsetX() {
		// With factor 1.7 the offset is 0.7 of the rectangle, e.g. width 40 gives 28.
		return ((hitZoneFactorX() - 1) * getRectWidth());
	}

	@Override
	protected float getHitOffsetY() {
		return ((hitZoneFactorY() - 1) * getRectHeight());
	}
	
	@Override
	public float getX(int index) {
		// compensate left padding of clickable rectangle	
		return getPaddingX() + getClickAnimationRect(index).left;
	}

	@Override
	public float getY(int index) {
		// compensate top padding of clickable rectangle	
		return getPaddingY() + getClickAnimationRect(index).top;
	}

	/**
	 * Left empty; blinking is driven by setBlinking(int) and unsetBlinking.
	 */
	@Override
	public void setBlinking(boolean b) {
		
	}

	@Override
	public boolean isBlinking() {
		return isBlinking;
	}
	
	@Override
	protected float hitZoneFactorX() {
		return 1.7f;
	}

	@Override
	protected float hitZoneFactorY() {
		return 1.7f;
	}

	@Override
	public int textSize() {
		return 20;
	}

	@Override
	protected void drawElement(Canvas canvas, int ix, int iy, float x, float y) {
		paint.setColor(NORMAL_COLOR);
		synchronized (highLightedElems) {		
			if (highLightedElems.contains(ix)) {
				paint.setColor(HIGHLIGHT_COLOR);
			}
		}
		canvas.drawText(text.tokens[ix], 0, text.tokens[ix].length(),
				text.tokenPositions[ix].x - text.tokenSizes[ix].left, // compensate left rectangle inset
				text.tokenPositions[ix].y, paint);

	}
	
	public Rect getClickAnimationRect(int t) {
		Rect bounds = new Rect();
		Rect tokenSize = text.tokenSizes[t];
		bounds.left = text.tokenPositions[t].x + tokenSize.left;
		bounds.right = text.tokenPositions[t].x + tokenSize.right;
		bounds.top = text.tokenPositions[t].y + tokenSize.top;
		bounds.bottom = text.tokenPositions[t].y + tokenSize.bottom;
		return bounds;
	}

	/**
	 * The left edge is the drawing origin without the measured inset, unlike
	 * getClickAnimationRect.
	 */
	public Rect getBlinkingAnimationRect(int t) {
		Rect rect = new Rect();
		Rect bounds = new Rect();
		paint.getTextBounds(text.tokens[t], 0, text.tokens[t].length(), bounds);
		rect.left = text.tokenPositions[t].x;
		rect.right = text.tokenPositions[t].x + bounds.right;
		rect.top = text.tokenPositions[t].y + bounds.top;
		rect.bottom = text.tokenPositions[t].y + bounds.bottom;
		return rect;
	}
}
