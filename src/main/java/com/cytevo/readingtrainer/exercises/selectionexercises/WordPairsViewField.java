/*
 * Draws each cell of the word-pair grid as two words stacked around the cell's vertical middle,
 * both in one black anti-aliased paint whose size comes from the scaled word-pair text size. Text
 * size and spacing come from the word-pair settings, and the hit-zone factors are 1 on both axes,
 * where the cluster field uses 1.7.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.contentproviders.WordPair;

public class WordPairsViewField extends SelectionExerciseViewField 
{
	/**
	 * One Paint is reused for every drawElement call, so its size, smoothing and color are set
	 * only once, in the constructor.
	 */
	private Paint paint = new Paint();
	
	public WordPairsViewField(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		paint.setTextSize(Dsp.scaleTextSize(WordPairsSettings.TEXT_SIZE));
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}
	
	protected float hitZoneFactorX() 
	{
		return 1.f;
	};
	
	protected float hitZoneFactorY()
	{
		return 1.f;
	};
	
	@Override
	protected void drawElement(Canvas canvas, int ix, int iy, float x, float y)
	{
		WordPairsModel model = (WordPairsModel)this.model;
		WordPair p = model.objectAtIndex(ix, iy);
		String word1 = p.getWord1();
		String word2 = p.getWord2();
		
		//calculate mid point between two words
		float mid = y + getRectHeight() / 2f;
		
		//calculate top and bottom boxes
		Rect r1 = new Rect(Math.round(x), Math.round(mid - Dsp.sc(35)), 
				                          Math.round(x + getRectWidth()), 
				                          Math.round(mid));
		// The upper box reaches Dsp.sc(35) above the middle and the lower box the same height
		// below it, so word1 always sits above word2; e.g. mid 100 with a scaled 35 gives rows
		// 65..100 and 100..135.
		Rect r2 = new Rect(Math.round(x), Math.round(mid), 
                                          Math.round(x + getRectWidth()), 
                                          Math.round(mid + Dsp.sc(35)));

		drawTextCenteredInBox(canvas, paint, r1, word1);
		drawTextCenteredInBox(canvas, paint, r2, word2);
	}

	@Override
	protected float getYPosCorrector() {
		return 10f;
	}

	@Override
	public int textSize() {
		return WordPairsSettings.TEXT_SIZE;
	}

	@Override
	public int spacePixelX() {
		return WordPairsSettings.SPACEX;
	}

	@Override
	public int spacePixelY() {
		return WordPairsSettings.SPACEY;
	}	
}
