/*
 * Draws one word in a given size and color, left-aligned inside its own bounds; TextSearchView
 * uses it as the blinking overlay copy of a token.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * View for single word
 * 
 */

@SuppressLint("ViewConstructor")
public class TextSearchWordView extends View {
	private String text;
	private Paint paint;
	private Rect rect = new Rect();

	public TextSearchWordView(Context context, String text, float textSize,
			int textColor) {
		super(context);
		this.text = text;
		paint = new Paint();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setColor(textColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// get bounds of text to be drawn in
		paint.getTextBounds(text, 0, text.length(), rect);
		// The baseline is placed at the height minus the text's bottom extent, so descenders end
		// exactly at the view's lower edge.
		canvas.drawText(text, 0, this.getHeight() - rect.bottom, paint);
	}
}
