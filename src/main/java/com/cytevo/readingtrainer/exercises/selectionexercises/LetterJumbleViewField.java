/*
 * Draws the letter-pair grid. Each letter is read from the model at draw time and centred in its
 * cell, found cells get a light background, and unfound targets are left out while the field
 * blinks. The text colour comes from normalColor, which subclasses can override.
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
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class LetterJumbleViewField extends SelectionExerciseViewField {
    protected Paint paint;
    public LetterJumbleViewField(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // textSize is called from this constructor, so a subclass override of it must not depend
        // on fields the subclass has not yet set.
        paint.setTextSize(Dsp.scaleTextSize(textSize()));
        paint.setAntiAlias(true);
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
    public int textSize() {
        return LetterJumbleSettings.TEXT_SIZE;
    }

    @Override
    protected void drawElement(Canvas canvas, int ix, int iy, float x, float y) {
        // While blinking, special cells not yet found are skipped, so the missing targets
        // disappear during those phases.
        if (isBlinking() && model.objectSpecialAt(ix,iy) && !model.objectFoundAt(ix,iy)) {
            return;
        }
        Rect r = new Rect(Math.round(x), Math.round(y), Math.round(x + getRectWidth()), Math.round(y + getRectHeight()));
        if (model.objectFoundAt(ix,iy)) {
            paint.setColor(getResources().getColor(R.color.lightright));
            canvas.drawRect(r, paint);
            paint.setColor(normalColor());
        } else {
            paint.setColor(normalColor());
        }
        // Unlike the even-number field, this reads the current model on every draw instead of a
        // copy taken at construction.
        drawTextCenteredInBox(canvas, paint, r, model.objectAt(ix,iy));
    }
    protected int foundColor() {
        return SLMBColors.A_BLUE;
    }
    protected int normalColor() {
        return Color.BLACK;
    }
}
