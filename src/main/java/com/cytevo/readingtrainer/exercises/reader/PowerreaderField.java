/*
 * Custom view that paints a PowerreaderClusteredText. highlightCluster records which cluster to
 * emphasize, looks up that cluster's page and then calls invalidate, which leads to onDraw. In
 * CENTEREDWORDS mode only the highlighted cluster's tokens are joined and drawn in the centre. In
 * the other modes every token on the current page is drawn at its precomputed position, in black
 * if it belongs to the highlighted cluster and in light grey otherwise.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PowerreaderField extends View {

	private Paint paint;
	PowerreaderClusteredText text;

	private int highlightedCluster;
	private int currentPage;

	public static final int normalBrush = Color.LTGRAY;
	public static final int hightlightBrush = Color.BLACK;

	public PowerreaderField(Context context, PowerreaderClusteredText text) {
		super(context);
		this.text = text;
		paint = new Paint();
		paint.setTextSize(text.getTextSize());
		paint.setAntiAlias(true);
	}

	public void highlightCluster(int c) {
		this.highlightedCluster = c;
		// The page is taken from the last token in cluster c; if no token has that cluster,
		// currentPage keeps its previous value.
		for (int i = 0; i < text.size(); i++) {
			if (text.cluster[i] == c) {
				this.currentPage = text.tokenPages[i];
			}
		}
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Draws nothing until the clustered text has both tokens and their positions.
		if (text.tokens == null || text.tokenPositions == null) {
			return;
		}
		if (text.getVisualMode() == PowerreaderClusteredText.PowerreaderMode.CENTEREDWORDS) {
			String textToDraw = "";
			for (int t = 0; t < text.tokens.length; t++) {
				if (text.cluster[t] == highlightedCluster) {
					// Joins the cluster's tokens in order, with single spaces between them.
					textToDraw = textToDraw + ((textToDraw == "") ? text.tokens[t] : " " + text.tokens[t]);
				}
			}
			paint.setColor(hightlightBrush);
			paint.setTextAlign(Paint.Align.CENTER);
			// drawText places the text baseline, not its centre, at half the view height.
			canvas.drawText(textToDraw, this.getWidth() / 2, this.getHeight() / 2, paint);
		} else {
			for (int i = 0; i < text.size(); i++) {
				if (text.cluster[i] == highlightedCluster) {
					paint.setColor(hightlightBrush);
					if (text.tokenPages[i] == currentPage) {
						canvas.drawText(text.tokens[i], text.tokenPositions[i].x, text.tokenPositions[i].y, paint);
					}
				} else {
					paint.setColor(normalBrush);
					if (text.tokenPages[i] == currentPage) {
						canvas.drawText(text.tokens[i], text.tokenPositions[i].x, text.tokenPositions[i].y, paint);
					}
				}
			}
		}
	}

}
