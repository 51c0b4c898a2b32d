/*
 * A RememberingTokenView for the letter-mixup exercise; its constructor passes only the context
 * and controller to the superclass and does not use exerciseField.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.lettermixup;

import android.content.Context;
import android.view.View;

import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingController;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingTokenView;

public class LetterMixupTokenView extends RememberingTokenView {
    protected LetterMixupTokenView(View exerciseField, Context context, RememberingController controller) {
        super(context, controller);
    }
}
