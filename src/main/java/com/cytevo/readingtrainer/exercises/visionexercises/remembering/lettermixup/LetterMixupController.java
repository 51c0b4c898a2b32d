/*
 * Connects a LetterMixupView to a new LetterMixupModel through RememberingController. Each typed
 * answer goes to the model's evaluateInput, and the controller returns the model's VisionFeedback
 * unchanged.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.lettermixup;

import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingController;

public class LetterMixupController extends RememberingController{

    public static final String Identifier = "LetterMixup";
    @Override
    public String getModuleIdentifier()
    {
        return Identifier;
    }

    public LetterMixupController(ExerciseView view)
    {
        // The cast requires the given view to be a LetterMixupView; any other ExerciseView throws
        // a ClassCastException here.
        super((LetterMixupView)view, new LetterMixupModel());
    }

    @Override
    protected VisionFeedback evaluateInput(String input)
    {
        return ((LetterMixupModel)exerciseModel).evaluateInput(input);
    }
}
