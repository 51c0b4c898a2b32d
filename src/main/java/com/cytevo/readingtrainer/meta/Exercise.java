/*
 * Describes one exercise by its module string and ties that string to everything else. Localized
 * texts are looked up by suffixing the module, view and model classes are chosen by matching it,
 * and statistics are fetched under it. Before a view runs, injectSettings links its controller to
 * this exercise. It then feeds the model either the user's stored settings or training-plan
 * settings whose relative speeds are resolved against the user's current speed. Unlock state
 * compares requiredProgress with the current user's plan progress.
 */
package com.cytevo.readingtrainer.meta;

import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.CirclesModel;
import com.cytevo.readingtrainer.exercises.CirclesView;
import com.cytevo.readingtrainer.exercises.ColumnsModel;
import com.cytevo.readingtrainer.exercises.ColumnsView;
import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.exercises.ExerciseModel;
import com.cytevo.readingtrainer.exercises.ExerciseView;
import com.cytevo.readingtrainer.exercises.reader.ComprehensionModel;
import com.cytevo.readingtrainer.exercises.reader.ComprehensionView;
import com.cytevo.readingtrainer.exercises.reader.PowerreaderModel;
import com.cytevo.readingtrainer.exercises.reader.PowerreaderView;
import com.cytevo.readingtrainer.exercises.reader.WpmTestModel;
import com.cytevo.readingtrainer.exercises.reader.WpmTestView;
import com.cytevo.readingtrainer.exercises.selectionexercises.EvenNumbersModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.EvenNumbersView;
import com.cytevo.readingtrainer.exercises.selectionexercises.LetterJumbleModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.LetterJumbleView;
import com.cytevo.readingtrainer.exercises.selectionexercises.TextSearchModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.TextSearchView;
import com.cytevo.readingtrainer.exercises.selectionexercises.WordPairsModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.WordPairsView;
import com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises.NumberSearchModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises.NumberSearchView;
import com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises.WordSearchModel;
import com.cytevo.readingtrainer.exercises.selectionexercises.clustersearchexercises.WordSearchView;
import com.cytevo.readingtrainer.exercises.visionexercises.numbers.NumbersInputModel;
import com.cytevo.readingtrainer.exercises.visionexercises.numbers.NumbersInputView;
import com.cytevo.readingtrainer.exercises.visionexercises.numbers.NumbersWarmupModel;
import com.cytevo.readingtrainer.exercises.visionexercises.numbers.NumbersWarmupView;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.lettermixup.LetterMixupModel;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.lettermixup.LetterMixupView;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences.SentencesInputModel;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences.SentencesInputView;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences.SentencesWarmupModel;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.sentences.SentencesWarmupView;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.words.WordsInputModel;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.words.WordsInputView;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.words.WordsWarmupModel;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.words.WordsWarmupView;

import java.util.HashMap;
import java.util.Map;

public class Exercise {

	/** The module identifier of this exercise */
	public String module;
	public int moduleInt;

	/** Type of this exercise */
	public ExerciseType exerciseType;
	/**
	 * TRAINING decides whether charts use module history; WARMUP and READER are not tested by name
	 * anywhere in this class.
	 */
	public enum ExerciseType { WARMUP, TRAINING, READER };

	/** group grouping this exercise */
	public int group;

	/** This exercise is a custom exercise from the training plan? */
	public boolean isTpExercise = false;
	
	public float modulator;
	
	/** required progress to play it */
	public int requiredProgress;
	
	/** custom TrainingPlan settings */
	private Map<String, String> tpSettings;
	
	/**
	 * When null, getCustomTPDescription falls back to the localized training-plan title.
	 */
	private String customTPDescription;
	
	public Exercise(String m) {
		module = m;
		// Starts as an empty map, so a plan exercise that never receives settings imports no
		// values.
		tpSettings = new HashMap<String, String>();
	}

	public void setSettings(Map<String, String> tpSettings) {
		// The map is stored as given, and decryptFormat later rewrites entries in this same map.
		this.tpSettings = tpSettings;
	}
	
	public String getCustomTPDescription() {
		return (customTPDescription == null ? getTP_Title() : customTPDescription);
	}
	
	public void setCustomTPDescription(String value) {
		customTPDescription = value;
	}

	public String getTP_Title() {
		// Keys are formed by suffixing the module, e.g. "WordsInput_tp_title".
		return L10N.loc(module + "_tp_title");
	}

	public String getName() {
		return L10N.loc(module + "_name");
	}

	public String getTitle() {
		return L10N.loc(module + "_title");
	}

	public String getDescription() {
		return L10N.loc(module + "_description");
	}
	
	public boolean isPlayable() {
		// Unlocked once plan progress reaches requiredProgress.
		return UserStore.getCurrentUser().getTrainingPlanProgress() >= requiredProgress;
	}
	
	public boolean isRecentlyUnlocked() {
		// True only at the exact progress value where this exercise unlocks.
		return UserStore.getCurrentUser().getTrainingPlanProgress() == requiredProgress;
	}
	
	/**
	 * Settings are imported after controller.init(), so they are applied on top of whatever init
	 * sets up, and the plan flag is set last.
	 */
	public ExerciseView injectSettings(ExerciseView view) {
		ExerciseController controller = view.getController();
		controller.exercise = this;
		controller.init();
		Map<String, String> settings;
		// Plan exercises use their own settings with relative speeds resolved; LetterJumble, like
		// any non-plan exercise, uses the user's stored settings for the module.
		if (isTpExercise && !module.equals("LetterJumble"))
			settings = decryptFormat(controller.getModel());
		else
			settings = UserStore.getCurrentUser().getSettingsForModule(module);
		controller.getModel().importSettings(settings);
		controller.getModel().isTPEx = isTpExercise;
		return view;
	}
	
	/**
	 * Resolves relative values in place in tpSettings. "WPM%" plus a percentage scales the user's
	 * current speed after model.scaleWpM, and "WPM+" plus a number adds to the unscaled current
	 * speed. Example: "WPM%120" with a scaled speed of 300 becomes "360", and "WPM+50" with
	 * current speed 250 becomes "300". Values without a prefix, or with an unparsable number, stay
	 * as they are. Because the map is changed in place, a second call finds plain numbers and
	 * changes nothing.
	 */
	private Map<String, String> decryptFormat(ExerciseModel model) {
		Map<String, String> settings = tpSettings;
		User currentUser = UserStore.getCurrentUser();
		if (settings.containsKey("startWPM") ) {
			try {
				String s = settings.get("startWPM");
				if (s.startsWith("WPM%")) {
					// Integer.parseInt rejects decimals, so a value like "WPM%12.5" throws and is
					// left unchanged.
					double factor = Integer.parseInt(s.substring(4)) / 100.0;
					int startWpm = model.scaleWpM(currentUser.getCurrentWPM());
					settings.put("startWPM", "" + (int)(startWpm * factor));
				}
			}
			catch (NumberFormatException e) {}
		}
		if (settings.containsKey("stopWPM") ) {
			try {
				String s = settings.get("stopWPM");
				if (s.startsWith("WPM%")) {
					double factor = Integer.parseInt(s.substring(4)) / 100.0;
					int endWpm = model.scaleWpM(currentUser.getCurrentWPM());
					settings.put("stopWPM", "" + (int)(endWpm * factor));
				}
			}
			catch (NumberFormatException e) {}
		}		
		if (settings.containsKey("wpm")) {
			try {
				String s = settings.get("wpm");
				if (s.startsWith("WPM+")) {
					int wpm = UserStore.getCurrentUser().getCurrentWPM() + Integer.parseInt(s.substring(4));
					settings.put("wpm", "" + wpm);
				}
			}
			catch (NumberFormatException e) {}
		}		
		return settings;
	}








	/**
	 * Maps each known module string to its screen class, and an unknown module yields null.
	 * getModel keeps a parallel chain of the same names, so a new module needs an entry in both.
	 */
	public Class<?> getViewClass() {
		return
				module.equals("CirclesWarmup") ? CirclesView.class :
					(module.equals("ColumnsWarmup") ? ColumnsView.class :
					(module.equals("NumbersWarmup") ? NumbersWarmupView.class :
					(module.equals("WordsWarmup") ? WordsWarmupView.class :
					(module.equals("SentencesWarmup") ? SentencesWarmupView.class :
					(module.equals("LetterJumble") ? LetterJumbleView.class :
					(module.equals("EvenNumbers") ? EvenNumbersView.class :
					(module.equals("WordPairs") ? WordPairsView.class :
					(module.equals("WordSearch") ? WordSearchView.class :
					(module.equals("NumberSearch") ? NumberSearchView.class :
					(module.equals("TextSearch") ? TextSearchView.class :
					(module.equals("LetterMixup") ? LetterMixupView.class :
					(module.equals("NumbersInput") ? NumbersInputView.class :
					(module.equals("WordsInput") ? WordsInputView.class :
					(module.equals("SentencesInput") ? SentencesInputView.class :
					(module.equals("PowerReader") ? PowerreaderView.class :
					(module.equals("Comprehension") ? ComprehensionView.class : 
					(module.equals("WPMTest") ? WpmTestView.class :
													null)))))))))))))))));
	}

	/**
	 * For plan exercises other than LetterJumble, this returns the resolved plan settings without
	 * storing them. Otherwise the stored module settings go through a fresh model's import and
	 * export. The exported map is saved back for the user and returned.
	 */
	public Map<String, String> initSettings() {
		Map<String, String> settings;
		if (isTpExercise && !module.equals("LetterJumble"))
			settings = decryptFormat(getModel());
		else {
			settings = UserStore.getCurrentUser().getSettingsForModule(module);
			ExerciseModel m = getModel();
			m.importSettings(settings);
			settings = m.exportSettings();
			UserStore.getCurrentUser().setSettingsForModule(settings, module);}
		return settings;
	}
	
	/**
	 * Each call builds a new, separate instance used only for settings work; injectSettings uses
	 * the controller's own model instead.
	 */
	private ExerciseModel getModel() {
		return
				module.equals("CirclesWarmup") ? new CirclesModel() :
					(module.equals("ColumnsWarmup") ? new ColumnsModel() :
					(module.equals("NumbersWarmup") ? new NumbersWarmupModel() :
					(module.equals("WordsWarmup") ? new WordsWarmupModel() :
					(module.equals("SentencesWarmup") ? new SentencesWarmupModel() :
					(module.equals("LetterJumble") ? new LetterJumbleModel() :
					(module.equals("EvenNumbers") ? new EvenNumbersModel() :
					(module.equals("WordPairs") ? new WordPairsModel() :
					(module.equals("WordSearch") ? new WordSearchModel() :
					(module.equals("NumberSearch") ? new NumberSearchModel() :
					(module.equals("TextSearch") ? new TextSearchModel() :
					(module.equals("LetterMixup") ? new LetterMixupModel() :
					(module.equals("NumbersInput") ? new NumbersInputModel() :
					(module.equals("WordsInput") ? new WordsInputModel() :
					(module.equals("SentencesInput") ? new SentencesInputModel() :
					(module.equals("PowerReader") ? new PowerreaderModel() :
					(module.equals("Comprehension") ? new ComprehensionModel() :
					(module.equals("WPMTest") ? new WpmTestModel() :
											  null)))))))))))))))));    
		
	}
	
	
	public float[] getResultsForChart() {
		// Training exercises chart their module history, and WPMTest and Comprehension chart their
		// test stats; anything else gets an empty array.
		if (exerciseType == ExerciseType.TRAINING || module.equals("WPMTest") || module.equals("Comprehension")) {
			// get stats for the chart
			float[] values;
			if (exerciseType == ExerciseType.TRAINING) {
				values = StatisticsStore.historyForModule(module);
			}
			else {
				values = StatisticsStore.getWPMTestStats(module);
			}
			return values;	
		}
		else
			return new float[]{};
	}
	
	public float getAverageScore() {
		// Test modules average their raw stats here and return 0 when there are none, instead of
		// the NaN that 0/0 would give; other modules use the store's average.
		if (module.equals("WPMTest") || module.equals("Comprehension")) {
			float[] values = StatisticsStore.getWPMTestStats(module);
			float avg = 0;
			for (int i=0; i<values.length; ++i)
				avg += values[i];
			if (values.length == 0)
				return 0;
			else
				return avg / (float)values.length;
		}
		else
			return StatisticsStore.avgScoreForModule(module);
	}
	
	public float getBestScore() {
		if (module.equals("WPMTest") || module.equals("Comprehension")) {
			float[] values = StatisticsStore.getWPMTestStats(module);
			// The search starts from 0, so the reported best is never below 0.
			float best = 0;
			for (int i=0; i<values.length; ++i)
				best = Math.max(values[i], best);
			return (values.length == 0 ? 0 : best);
		}
		else
			return StatisticsStore.maxScoreForModule(module);
	}
	
	public int getTotalRuns() {
		return StatisticsStore.numberModulePlayed(module);
	}
	

}
