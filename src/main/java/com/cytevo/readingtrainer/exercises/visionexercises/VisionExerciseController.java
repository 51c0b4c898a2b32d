/*
 * Runs the flow of a vision exercise. Construction copies the user's stored initialLevel for this
 * module into the model. start and onItemFinished move through tokens and hand each one to the
 * view, and handleInput passes the subclass's evaluation to the view. On finishing, the old level
 * is kept, the model's newInitialLevel replaces it, and all settings are saved before the base
 * class finishes.
 */
package com.cytevo.readingtrainer.exercises.visionexercises;

import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;

public abstract class VisionExerciseController extends ExerciseController {


    /**
     * Level that was in effect before the last finish. It stays 0 until finishedExercise runs.
     */
    private int oldInitialLevel = 0;

	protected VisionExerciseController(ExerciseView exerciseView,
			ExerciseModel exerciseModel) {
		super(exerciseView, exerciseModel);

        String initialLevelSetting = UserStore.getCurrentUser().getSettingsForModule(getModuleIdentifier()).get("initialLevel");

        try {
            ((VisionExerciseModel)this.exerciseModel).initialLevel = Integer.parseInt(initialLevelSetting);
        }catch (NumberFormatException e) {
            // missing or invalid setting: keep the default initial level
        }
	}


    public int getOldInitialLevel() {
        return oldInitialLevel;
    }

	@Override
	public void start() {
		super.start();

		((VisionExerciseView)exerciseView).showItem(((VisionExerciseModel)exerciseModel).currentToken(), ((VisionExerciseModel)exerciseModel).getCurrentWpm(),
				((VisionExerciseModel)exerciseModel).nTokens());
	}

    protected abstract VisionFeedback evaluateInput(String input);

    public void handleInput(String input) {
        ((VisionExerciseView)exerciseView).handleItemFeedback(evaluateInput(input));
    }

	public void onItemFinished() {
		((VisionExerciseModel)exerciseModel).nextToken();
		updateLabels();

		// A next item is shown only while progress is below 1.0, so the last token leads to no
		// further display.
		if(exerciseModel.progress() < 1.0) {
			((VisionExerciseView)exerciseView).showItem(((VisionExerciseModel)exerciseModel).currentToken(), ((VisionExerciseModel)exerciseModel).getCurrentWpm(),
					((VisionExerciseModel)exerciseModel).nTokens());
		}
	}
	
	@Override
	protected void finishedExercise() {
        oldInitialLevel = ((VisionExerciseModel)exerciseModel).initialLevel;

        ((VisionExerciseModel)exerciseModel).initialLevel = ((VisionExerciseModel)exerciseModel).newInitialLevel();
        // The export runs after initialLevel is replaced, so the new level is what gets stored.
        UserStore.getCurrentUser().setSettingsForModule(exerciseModel.exportSettings(), getModuleIdentifier());

		super.finishedExercise();
	}
}
