package com.cytevo.readingtrainer.data;

import java.util.Hashtable;
import java.util.Map;

/**
 * One exercise result; its natural order is ascending timestamp.
 */
public class StatisticItem implements Comparable<StatisticItem> {
	private float score;
	/**
	 * Not a constructor argument; stays 0 until setLeseleistung is called.
	 */
	private float leseleistung;
	private long userId;
	private String module;
	private long timestamp;
	private boolean playedInTP;
	private int progessInTrainingPlan;
	private int secondsForExercise;
	private String language;
	private Map<String,String> settings = new Hashtable<String,String>();
	
	public StatisticItem(float score, long userId, String module,
			long timestamp, boolean playedInTP, int progessInTrainingPlan,
			int secondsForExercise, String language, Map<String,String> settings) {
		super();
		this.score = score;
		this.userId = userId;
		this.module = module;
		this.timestamp = timestamp;
		this.playedInTP = playedInTP;
		this.progessInTrainingPlan = progessInTrainingPlan;
		this.secondsForExercise = secondsForExercise;
		this.language = language;
		// This replaces the default Hashtable, so addSettings writes into the caller's map, which
		// must not be null.
		this.settings = settings;
	}
	
	public void addSettings(String key, String val) {
		settings.put(key, val);
	}

	public float getScore() {
		return score;
	}
	public float getLeseleistung() {
		return leseleistung;
	}
	public long getUserId() {
		return userId;
	}
	public String getModule() {
		return module;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public boolean isPlayedInTP() {
		return playedInTP;
	}
	public int getProgessInTrainingPlan() {
		return progessInTrainingPlan;
	}
	public int getSecondsForExercise() {
		return secondsForExercise;
	}
	public String getLanguage() {
		return language;
	}
	public Map<String,String> getSettings() {
		return settings;
	}
	
	public void setLeseleistung(float leseleistung) {
		this.leseleistung = leseleistung;
	}

	@Override
	public int compareTo(StatisticItem another) {
		Long thisTs = this.timestamp;
		Long anotherTs = another.timestamp;
		return thisTs.compareTo(anotherTs);
	}
}
