/*
 * Paints the columns grid. Each of the 33 cells shows the model's token in light gray, except the
 * highlighted cell, which is black. Cell size follows the view size. The view gets its controller
 * and model from the hosting ExerciseView, and consumes touches so they have no effect.
 */
package com.cytevo.readingtrainer.exercises;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytevo.readingtrainer.Dsp;

public class ColumnsViewField extends View
{
	public static final int TEXT_SIZE = 20;

	private final int colorNotHighlighted = 0xFFCCCCCC;
	private final int colorHighlighted = 0xFF000000;
	
	private Paint paint;
	private ColumnsController controller;
	private ColumnsModel model;

	public ColumnsViewField(Context context, AttributeSet attrs)
	{
        super(context, attrs);
        
		paint = new Paint();
	    paint.setTextAlign(Paint.Align.LEFT);
	    paint.setTextSize(Dsp.scaleTextSize(TEXT_SIZE));
	    paint.setAntiAlias(true);
        
        // Requires the context to be an ExerciseView whose controller is a ColumnsController.
        controller = (ColumnsController)((ExerciseView)context).getController();
        model = (ColumnsModel)controller.getModel();
	}

	protected void drawElement(Canvas canvas, int ix, int iy, float x, float y)
	{
		// Comparing the cell with the model's position picks black or gray.
		if (model.getCurrentRow() == iy && model.getCurrentColumn() == ix)
			paint.setColor(colorHighlighted);
		else
			paint.setColor(colorNotHighlighted);
		
		Rect rect = new Rect(
			Math.round(x), Math.round(y),
			Math.round(x + getRectWidth()), Math.round(y + getRectHeight())
		);
		
		drawTextCenteredInBox(canvas, paint, rect, model.getWord());
	}
	
	protected void drawTextCenteredInBox(Canvas canvas, Paint paint, Rect rect, String text)
	{
		Rect maxTextBounds = new Rect();
		// The reference string fixes the baseline, so tokens with and without descenders sit at
		// the same height.
		paint.getTextBounds("Âg", 0, 2, maxTextBounds);
		
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
	
		int x = (rect.width() - textBounds.width()) / 2 + rect.left - textBounds.left;
		int y = (rect.height() - maxTextBounds.height()) / 2 - maxTextBounds.bottom + rect.top + maxTextBounds.height();
		
		canvas.drawText(text, x, y, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// ignore touches
		return true;
	}
	
	public float getRectHeight()
	{
		// One eleventh of the view height, so a 440 px view gives 40 px rows.
		return getHeight() / 11.0f;
	}
	
	public float getRectWidth()
	{
		return getWidth() / 3.0f;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
        float h = getRectHeight();
        float w = getRectWidth();
        
        for (int ix = 0 ; ix < ColumnsModel.columns; ++ix)
        {
            for (int iy = 0 ; iy < ColumnsModel.rows; ++iy)
            {
                // A cell's origin is column × width and row × height, so column 2, row 3 with 100
                // by 40 cells starts at (200, 120).
                drawElement(canvas, ix, iy, w * ix, h * iy);
            }
        }
	}
}
