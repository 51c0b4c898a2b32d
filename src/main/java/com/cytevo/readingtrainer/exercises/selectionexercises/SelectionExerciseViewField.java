package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;

/**
 * Zeichnet das Übungsfeld als Raster von Elementen und leitet
 * Nutzer-Eingaben an den Controller weiter.
*/


public abstract class SelectionExerciseViewField extends View {
	
	protected static final float LETTER_DISPOSITION_X = 0.5f;
	protected static final float LETTER_DISPOSITION_Y = 0.5f;
	
	protected SelectionExerciseController controller;
	protected SelectionExerciseModel model;
	
	private boolean isBlinking_ = false;
	
	private int height = 0;
	private int width = 0;
	
	/**
	 * Übernimmt Controller und Modell aus der ExerciseView und setzt die Feldgröße.
	 * 
	 * @param context
	 * @param attrs
	 */
	public SelectionExerciseViewField(Context context,
			AttributeSet attrs) {
 		super(context, attrs);
 		
 		// The context must be an ExerciseView whose controller is a SelectionExerciseController,
 		// or these casts throw ClassCastException.
 		controller = (SelectionExerciseController)((ExerciseView)context).getController();

 		model = controller.exerciseModel;

 		width = Dsp.getExerciseFieldWidth();
 		height = Dsp.getExerciseFieldHeight();
 	}

	/**
	 * Leitet die Touch-Events nur weiter, wenn der Zustand des Modells passt.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returning false outside the RUNNING state declines the touch, so no later events of that
		// gesture arrive here.
		if (model.state != ExerciseModel.ExerciseState.RUNNING) {
			return false;
		}
		else {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
				float x = event.getX();
				float y = event.getY();
			
				// The cell pitch is the rect size plus scaled spacing. With padding 0, rect 40,
				// spacing 10 and x 95, the index is 1 and the rest is 45, which is past 40 and so
				// falls in the gap.
				int xCoord = (int) ((x - getPaddingX()) / (getRectWidth() + Dsp.sc(spacePixelX())));
				int yCoord = (int) ((y - getPaddingY()) / (getRectHeight() + Dsp.sc(spacePixelY())));
				int xRest = (int) ((x - getPaddingX()) % (getRectWidth() + Dsp.sc(spacePixelX())));
				int yRest = (int) ((y - getPaddingY()) % (getRectHeight() + Dsp.sc(spacePixelY())));

				// Falls back to the hit-zone search when the touch is in a gap, off the grid, on a
				// non-special element, or on one already found.
				if (!(xRest <= getRectWidth()) || !(yRest <= getRectHeight()) || !isValidIndex(xCoord, yCoord) || 
					!model.objectSpecialAt(xCoord, yCoord) || model.objectFoundAt(xCoord, yCoord)) {
					// No exact hit on a special letter that is not yet found.
					// Handling for hits near the special letter, in it's rectangular hit zone.
					for (int ix = 0; ix < model.nElementsX(); ix++) {
						for (int iy = 0; iy < model.nElementsY(); iy++) {
							boolean hit = isHit(ix, iy, x, y);
							if (hit && model.objectSpecialAt(ix, iy) && !model.objectFoundAt(ix, iy)) {
								controller.clickedAtIndex(ix, iy);
								return true;
							}
						}
					}
					
					// A touch near no special element still reports a valid non-special cell, so
					// wrong clicks reach the controller. Touches off the grid or on found elements
					// report nothing.
					if (isValidIndex(xCoord, yCoord) && !model.objectSpecialAt(xCoord, yCoord)) {
						controller.clickedAtIndex(xCoord, yCoord);
					}
					
					return true;
				}
			
				controller.clickedAtIndex(xCoord, yCoord);
			}
		}
		
		return true;
	}
	
	protected abstract void drawElement (Canvas c, int ix, int iy, float x, float y);
	
	/**
	 * Zeichnet den Inhalt einer Textbox mittig in die Textbox (Nutzt Schriftgröße aus Dsp!).
	 * @param c Canvas
	 * @param p Paint (Muss eine Schriftgröße besitzen)
	 * @param r Textbox in Rect-Form
	 * @param s String, welcher zentriert dargestellt werden soll
	 */
	protected void drawTextCenteredInBox(Canvas c, Paint p, Rect r, String s) {
		// Datafield Âg (sehr groß) (für den Großteil der Font's)
		Rect templateBoundingData = new Rect();		
		// A fixed reference string gives the same vertical box for every string, so all texts
		// share one baseline whatever their own ascenders and descenders.
		p.getTextBounds("\u00c2g", 0, 2, templateBoundingData);
		
		Rect boundingData = new Rect();
		p.getTextBounds(s, 0, s.length(), boundingData);

		// Horizontal centring uses the string's own bounds; subtracting left cancels the glyph's
		// side bearing.
		int tX = (r.width() - boundingData.width()) / 2 + r.left - boundingData.left;
		int tY =  (r.height() - templateBoundingData.height()) / 2 - templateBoundingData.bottom + r.top + templateBoundingData.height();
		
		c.drawText(s, tX, tY, p);
	}
	
	
	/**
	 * Methoden für die horizontalen und vertikalen Abstände zwischen den modellabhängigen Objekten.
	 * Muss nur überschrieben werden, wenn sie von null verschieden sein sollen.
	 * @return Den Abstand zwischen den Objekten in Pixeln
	 */
	public int spacePixelX () {
		return 0;
	}
	
	public int spacePixelY () {
		return 0;
	}
	
	/**
	 * Methoden für den Hintergrund-Rand (beidseitig).
	 * Muss nur überschrieben werden, wenn sie von null verschieden sein sollen.
	 * @return Paddingbreite vom Hintergrund in Pixeln
	 */
	public int paddingPixelX() {
		return 0;
	}
	
	public int paddingPixelY() {
		return 0;
	}

	/**
	 * Skaliertes Padding.
	 * @return Paddingbreite in Pixeln
	 */
	public float getPaddingX() {
		return Dsp.sc(paddingPixelX());
	}

	public float getPaddingY() {
		return Dsp.sc(paddingPixelY());
	}
	
	/**
	 * Diverse Methoden für bessere Berechnungen im Abstand, Breite, Höhe, etc.
	 */
	
	public float getRectWidth () {
		// This is the cell width after the gaps and the padding on both sides. For example, width
		// 300, 5 columns, spacing 10 and padding 0 give (300 - 40) / 5 = 52.
		return (float)(width - (model.nElementsX() - 1) * Dsp.sc(spacePixelX()) - Dsp.sc(paddingPixelX()) * 2) / model.nElementsX();
	}

	public float getRectHeight () {
		return (float)(height - (model.nElementsY() - 1) * Dsp.sc(spacePixelY()) - Dsp.sc(paddingPixelY()) * 2) / model.nElementsY();
	}

	protected float getHitOffsetX () {
		// A factor of 1 adds no zone. A factor of 1.5 with a rect of 40 widens each side by 20 px.
		return (hitZoneFactorX() - 1.f) * getRectWidth();
	}

	protected float getHitOffsetY () {
		return (hitZoneFactorY() - 1.f) * getRectHeight();
	}
	
	public float getX (int index) {
		return getPaddingX() + (getRectWidth() + Dsp.sc(spacePixelX())) * index;
	}
	
	public float getY (int index) {
		return getPaddingY() + (getRectHeight() + Dsp.sc(spacePixelY())) * index;
	}
	

	/**
	 * Zeichnet alle Elemente des Modells an ihre Position im Raster.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		for (int ix = 0; ix < model.nElementsX(); ix++) {
			for (int iy = 0; iy < model.nElementsY(); iy++) {
				drawElement(canvas, ix, iy, getX(ix), getY(iy));
			}
		}
	}

	public void setBlinking (boolean blinking) {
		// Redraws only when the state actually changes.
		boolean changed = isBlinking_ != blinking;
		isBlinking_ = blinking;
		if (changed) {
			invalidate();
		}
	}
	
	public boolean isBlinking () {
		return isBlinking_;
	}

	private boolean isValidIndex (int x, int y) {
		if (x < 0 || y < 0 || x >= model.nElementsX() || y >= model.nElementsY()) {
			return false;
		}
		return true;
	}
	
	private boolean isHit (int xCoord, int yCoord, float x, float y) {
		float relX = x - getPaddingX();
		float relY = y - getPaddingY();
		
		// The bounds are relative to the padded origin and span the cell plus the hit offset on
		// each side.
		float x1 = (xCoord) * (getRectWidth() + Dsp.sc(spacePixelX())) - getHitOffsetX();
		float x2 = (xCoord + 1) * getRectWidth() + (xCoord) * Dsp.sc(spacePixelX()) + getHitOffsetX();

		float y1 = (yCoord) * (getRectHeight() + Dsp.sc(spacePixelY())) - getHitOffsetY();
		float y2 = (yCoord + 1) * getRectHeight() + (yCoord) * Dsp.sc(spacePixelY()) + getHitOffsetY();
		
		if (relX < x1 || relX > x2 || relY < y1 || relY > y2) {
			return false;
		}
		
		return true;
	}

	float getYPosCorrector() {
		return 0;
	}

	protected abstract float hitZoneFactorX ();
	protected abstract float hitZoneFactorY ();
	
	public abstract int textSize();
}
