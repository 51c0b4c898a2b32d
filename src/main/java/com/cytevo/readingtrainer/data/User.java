/*
 * Holds the basic data of one user (id, name, language, current words per minute, training-plan
 * progress) and derives summary figures from StatisticsStore. The id-only constructor copies the
 * fields from the user that UserStore returns, and each setter writes the whole user back through
 * UserStore.updateUser. Most summary getters read the WPMTest results or all stored results of
 * UserStore's current user, not necessarily this instance.
 */
package com.cytevo.readingtrainer.data;

import com.cytevo.readingtrainer.meta.ExerciseFactory;
import com.cytevo.readingtrainer.meta.L10N;

import java.util.Collection;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class User {
	private long identifier;
	private String name;
	private String currentLanguage;
	private int currentWpm;
	private int trainingPlanProgress;

	public User(long identifier) {
		this.identifier = identifier;
		this.loadBasicUserDataFromFile();
	}
	
	public User(long identifier, String name, String currentLanguage, int currentWpm, int trainingPlanProgress) {
		this.identifier = identifier;
		this.name = name;
		this.currentLanguage = currentLanguage;
		this.currentWpm = currentWpm;
		this.trainingPlanProgress = trainingPlanProgress;
	}
	
	public long getIdentifier() {
		return this.identifier;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Recomputed from the stored smoothed scores on each call.
	 */
	public float getLeseleistung() {
		return StatisticsStore.leseleistungForUser(this);
	}

	public String getCurrentLanguage() {
		return this.currentLanguage;
	}
	
	public void setCurrentLanguage(String newLanguage) {
		this.currentLanguage = newLanguage;
		this.basicDataChanged();
	}
	
	public int getCurrentWPM() {
		return this.currentWpm;
	}
	
	public void setCurrentWPM(int value) {
		this.currentWpm = value;
		this.basicDataChanged();
	}

	public int getTrainingPlanProgress() {
		return this.trainingPlanProgress;
	}
	
	public void setTrainingPlagProgress(int value) {
		this.trainingPlanProgress = value;
		this.basicDataChanged();
	}

	/**
	 * Averages detected speed over training-plan WPMTest runs with at least 2 right answers, using
	 * integer division: 250 and 301 give 551 / 2 = 275; with no such runs it returns "-".
	 */
	public String getAvgWPM() {
		final Collection<StatisticItem> stats = StatisticsStore.dataForModule("WPMTest");

		int result = 0;
		int n = 0;

		for (StatisticItem item : stats) {
			if (item.isPlayedInTP())
				if (item.getSettings().containsKey("wpmDetected"))
						if (Integer.parseInt(item.getSettings().get("rightAnswers")) >= 2) {
						result += Integer.parseInt(item.getSettings().get("wpmDetected"));
						n++;
						}
		}

		return (n > 0 ? "" + result / n : "-");
	}

	/**
	 * Gives the share of right answers over training-plan WPMTest runs, truncated: 7 right and 3
	 * wrong give "70%".
	 */
	public String getAvgMerkleistung() {
		final Collection<StatisticItem> stats = StatisticsStore.dataForModule("WPMTest");

		float right = 0.0f;
		float wrong = 0.0f;

		for (StatisticItem item : stats) {
			if (item.isPlayedInTP()) {
				if (item.getSettings().containsKey("rightAnswers")
						&& item.getSettings().containsKey("wrongAnswers")) {
					right += Integer.parseInt(item.getSettings().get("rightAnswers"));
					wrong += Integer.parseInt(item.getSettings().get("wrongAnswers"));
				}
			}
		}

		return (right + wrong > 0 ? (int) (100 * right / (right + wrong)) + "%" : "-");
	}

	/**
	 * Picks the single exercise with the highest best score; when every best score is 0 or less it
	 * returns "-".
	 */
	public String getBestEx() {
		float bestScore = 0;
		String bestModule = "";

		for (String module : ExerciseFactory.Instance.einzeluebungen.keySet()) {
			float score = StatisticsStore.maxScoreForModule(module);
			if (score > bestScore) {
				bestScore = score;
				bestModule = ExerciseFactory.Instance.einzeluebungen.get(module).getName();
			}
		}

		return (bestScore > 0 ? bestModule : "-");
	}

	/**
	 * Only exercises with at least one result count, so unplayed exercises with a best score of 0
	 * are not reported as the worst.
	 */
	public String getWorstEx() {
		float worstScore = Float.MAX_VALUE;
		String worstModule = "-";

		for (String module : ExerciseFactory.Instance.einzeluebungen.keySet()) {
			float score = StatisticsStore.maxScoreForModule(module);
			if ((score < worstScore) && StatisticsStore.dataForModule(module).size() > 0) {
				worstScore = score;
				worstModule = ExerciseFactory.Instance.einzeluebungen.get(module).getName();
			}
		}

		return worstModule;
	}

	public int getCurrentUnit() {
		// Arrays start at index 0, humans start counting at 1...
		return (getTrainingPlanProgress() / Constants.TRAININGPLAN_UNITSIZE) + 1;
	}

	/**
	 * Totals the seconds of all stored results and formats them as hours, minutes and seconds:
	 * 3725 seconds give "01:02:05".
	 */
	public String getTimeInEx() {
		final Collection<StatisticItem> stats = StatisticsStore.getDataForCurrentUser();

		int result = 0;

		for (StatisticItem item : stats) {
			result += item.getSecondsForExercise();
		}

		int hours = result / 3600;
		int minutes = (result % 3600) / 60;
		int seconds = result % 60;

		Formatter formatter = new Formatter();

		formatter.format("%02d:%02d:%02d", hours, minutes, seconds);

		String res = formatter.toString();

		formatter.close();

		return res;
	}

	public int getNumExercisesPlayed() {
		return StatisticsStore.getDataForCurrentUser().size();
	}

	/**
	 * @return An array that contains the Leseleistung of each played exercise, warm-ups excluded.
	 */
	public float[] getLeseleistungForChart() {
		Collection<StatisticItem> data = StatisticsStore.getDataForCurrentUser();
		float[] result = new float[0];

		if (data != null) {
			// Remove warm-up exercises
			List<StatisticItem> warmup = new LinkedList<StatisticItem>();

			for (StatisticItem i : data) {
				if (i.getModule().contains("Warmup") == true) {
					warmup.add(i);
				}
			}

			for (StatisticItem i : warmup) {
				data.remove(i);
			}

			// Convert
			result = new float[data.size()];

			int i = 0;
			for (StatisticItem item : data) {
				result[i] = item.getLeseleistung();
				++i;
			}
		}

		return result;
	}

    /**
     * Maps the reading score to ranks 0 to 9: below 50 gives 0, each step of 10 from 50 adds one
     * (87 gives 37 / 10 = 3, plus 1 = 4), and 130 or more gives 9.
     */
    public int getRankIndex() {
        float l = this.getLeseleistung();
        return (l < 50) ? 0 : ((l < 130) ? ((int)((l - 50) / 10) + 1) : 9);
    }

	public String getRank() {
		return rankForIndex(this.getRankIndex());
	}

    /**
     * The rank text is looked up as the localized string "rank_" followed by the index.
     */
    public static String rankForIndex(int rankIndex) {
		return L10N.loc("rank_" + rankIndex);
	}

	private void loadBasicUserDataFromFile() {
		final User retrievedUser = UserStore.getUserByID(this.identifier);
		this.name = retrievedUser.name;
		this.currentLanguage = retrievedUser.currentLanguage;
		this.currentWpm = retrievedUser.currentWpm;
		this.trainingPlanProgress = retrievedUser.trainingPlanProgress;
	}
	
	private void basicDataChanged() {
		UserStore.updateUser(this);
	}
	
	public Map<String, String> getSettingsForModule(String module) {
		return UserStore.getSettingsForModule(this, module);
	}
	
	public void setSettingsForModule(Map<String, String> settings, String module) {
		UserStore.setSettingsForModule(this, settings, module);
	}
	
	public String getFlag(String flagname) {
		return UserStore.getFlag(this, flagname);
	}
	
	public void setFlag(String flagname, String value) {
		UserStore.setFlag(this, flagname, value);
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Stores the current time in milliseconds, as text, under the flag "NextUnitStarts".
	 */
	public void resetUnitWaitingTime() {
		setFlag("NextUnitStarts", "" + System.currentTimeMillis());
	}
}
