/*
 * Draws the even-number grid. Each number is centred in its cell rectangle, found cells get a
 * light background, and unfound targets are left out while the field blinks. The number strings
 * are taken from the model once, in the constructor.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;

public class EvenNumbersViewField extends SelectionExerciseViewField {
    private Paint paint;
    private String[][] numbers;

    public EvenNumbersViewField(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setTextSize(Dsp.scaleTextSize(EvenNumbersSettings.TEXT_SIZE));
        paint.setAntiAlias(true);
        // Keeps the grid taken at construction; drawElement reads numbers from this reference
        // rather than asking the model each time.
        numbers = ((EvenNumbersModel)model).getContent();
    }
    @Override
    protected float hitZoneFactorX() {
        return 1.2f;
    }
    @Override
    protected float hitZoneFactorY() {
        return 1.2f;
    }
    @Override
    protected void drawElement(Canvas canvas, int ix, int iy, float x, float y) {
        // When isBlinking is true, special cells not yet found are not drawn at all, so the
        // missing targets disappear during those phases.
        if (isBlinking() && model.objectSpecialAt(ix,iy) && !model.objectFoundAt(ix,iy)) {
            return;
        }
        // The float cell origin and size are rounded to whole pixels for the Rect.
        Rect r = new Rect(Math.round(x), Math.round(y), Math.round(x + getRectWidth()), Math.round(y + getRectHeight()));
        if (model.objectFoundAt(ix,iy)) {
            paint.setColor(getResources().getColor(R.color.lightright));
            canvas.drawRect(r, paint);
            // Set back to black after filling the background, so the number is not drawn in the
            // background colour.
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.BLACK);
        }
        drawTextCenteredInBox(canvas, paint, r, numbers[ix][iy]+"");
    }
    @Override
    public int textSize() {
        return EvenNumbersSettings.TEXT_SIZE;
    }
}
