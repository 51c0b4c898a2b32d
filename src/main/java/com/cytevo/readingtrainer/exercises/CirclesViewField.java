/*
 * Draws the circles model. A fading line runs through the circle centres in index order, and each
 * circle is filled green. The selected circle gets a darker fill and, when it has a word, a dark
 * box with the word in white centred on it. The field reads the model's circle array live, so the
 * owning view only needs to set lineOpacity and invalidate after each step.
 */
package com.cytevo.readingtrainer.exercises;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class CirclesViewField extends View
{
	protected CirclesModel.Circle [] circles;
	protected Paint paint;
	protected int fieldWidth, fieldHeight;
	protected CirclesModel model;
	
	public CirclesViewField(Context context, CirclesModel model)
	{
		super(context);
		
		// Keeps the model's array itself, so changes made by proceed() show on the next draw;
		// width and height are copied once.
		this.circles = model.circles;
		this.fieldWidth = model.fieldWidth;
		this.fieldHeight = model.fieldHeight;
		this.model = model;
		// At least one pixel, so the line stays visible on low-density screens.
		stdStrokeWidth = Math.max(1, Dsp.sc(2.0f));

		paint = new Paint();
		paint.setTextSize(Dsp.scaleTextSize(24));
	    paint.setAntiAlias(true);
	}

	public float stdStrokeWidth;
	
	public double lineOpacity = 1;
	
	private Rect textBounds = new Rect();
	private Rect rectBounds = new Rect();

	@Override
	protected void onDraw(Canvas canvas)
	{
		int green = SLMBColors.L_LIGHTGREEN;
		int green2 = SLMBColors.J_DARKGREEN;
		
		// Opacity 0..1 becomes alpha 0..255, so 0.5 gives 127.
		int colorAlpha = (int)(lineOpacity * 255);
		int colorLine = Color.argb(colorAlpha, Color.red(green), Color.green(green), Color.blue(green));
		
		paint.setStrokeWidth(stdStrokeWidth);
		
		paint.setColor(colorLine);
		// Connects consecutive circles, which is the path the selection walks.
		for (int c = 1; c < circles.length; ++c)
		{
			canvas.drawLine(circles[c-1].x, circles[c-1].y, circles[c].x, circles[c].y, paint);
		}

		paint.setColor(green);
		for (CirclesModel.Circle circle : circles)
		{
			float textX = 0;
			float textY = 0;
			
			if (!circle.word.equals(""))
			{
				paint.getTextBounds(circle.word, 0, circle.word.length(), textBounds);

				rectBounds.left = 0;
				rectBounds.top = 0;
				// The box is the text extent plus sc(8) padding in each dimension.
				rectBounds.bottom = textBounds.height() + Dsp.sc(8);
				rectBounds.right = textBounds.width() + Dsp.sc(8);

				if (circle.selected)
				{
					// Centres the box on the circle, then clamps it into the field: a circle at x
					// 20 with a 100 px box gives -30, which is moved to 0.
					textX = circle.x - rectBounds.width() / 2;
					if (textX < 0)
					{
						textX = 0;
					}
					else if (textX + rectBounds.width() > fieldWidth)
					{
						textX = fieldWidth - rectBounds.width();
					}
					textY = circle.y - rectBounds.height() / 2;
				}
				
				// Moves the box to its final place; width and height are read before set()
				// replaces them.
				rectBounds.set(Math.round(textX), Math.round(textY), Math.round(textX + rectBounds.width()), Math.round(textY + rectBounds.height()));
			}

			paint.setColor(circle.selected ? green2 : green);
			canvas.drawCircle(circle.x, circle.y, circle.radius, paint);

			if (circle.selected && !circle.word.equals(""))
			{
				canvas.drawRect(rectBounds, paint);

				paint.setColor(Color.WHITE);
				
				drawTextCenteredInBox(canvas, paint, rectBounds, circle.word);
			}
		}
	}
	
	protected void drawTextCenteredInBox(Canvas canvas, Paint paint, Rect rect, String text)
	{
		Rect maxTextBounds = new Rect();
		// Measures a reference string with a tall accent and a descender, so every word gets the
		// same baseline whatever its letters.
		paint.getTextBounds("Âg", 0, 2, maxTextBounds);
		
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
	
		int x = (rect.width() - textBounds.width()) / 2 + rect.left - textBounds.left;
		// Centres the reference height in the box. For top 0, height 40 and reference bounds
		// -20..6, y = 7 - 6 + 0 + 26 = 27, so the glyphs span 7..33.
		int y = (rect.height() - maxTextBounds.height()) / 2 - maxTextBounds.bottom + rect.top + maxTextBounds.height();
		
		canvas.drawText(text, x, y, paint);
	}
}
