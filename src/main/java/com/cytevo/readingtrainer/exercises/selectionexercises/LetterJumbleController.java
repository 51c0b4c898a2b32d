/*
 * Controller for the letter-pair search. It logs the pair in use when a run starts and starts auto
 * help once a find leaves two targets remaining. On finish, it stores the following pair index in
 * the current user's settings, so successive runs cycle through the pairs.
 */
package com.cytevo.readingtrainer.exercises.selectionexercises;

import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.ExerciseView;

import java.util.Map;

public class LetterJumbleController extends SelectionExerciseController {
    public static final String Identifier = "LetterJumble";
    @Override
    public void start() {
        super.start();
        // log event for each letter pair
        AppUsageStore.logEvent(140+((LetterJumbleModel)getModel()).getLetterPairInt());
    }
    @Override
    public String getModuleIdentifier() {
        return Identifier;
    }
    public LetterJumbleController(ExerciseView view) {
        super((LetterJumbleView) view, new LetterJumbleModel());
    }
    @Override
    protected int remainingForAutoHelp() {
        return 2;
    }
    @Override
    protected void finishedExercise() {
        super.finishedExercise();
        // Store the next letter pair for the next run
        int p = ((LetterJumbleModel)exerciseModel).nextPair();
        Map<String, String> settings = exerciseModel.exportSettings();
        // Replaces the model's exported current index under the "pair" key; after the last pair,
        // nextPair wraps this to 0.
        settings.put("pair", p+"");
        UserStore.getCurrentUser().setSettingsForModule(settings, LetterJumbleController.Identifier);
    }
}
