/*
 * Stores each exercise result for a user in the SQLite table "statistics" and keeps one smoothed
 * score per user and module in "dampenedScores". addNewItem drives the write path: it updates the
 * smoothed score, then computes the user's reading score from all smoothed scores, then inserts
 * the row and patches the caches. The read methods look in static in-memory caches first and fall
 * back to SQL queries, filling the caches as they go. Per-module caches are keyed by the string
 * formed from user id plus module name, for example 7 and "WPMTest" give "7WPMTest".
 */
package com.cytevo.readingtrainer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.Exercise;
import com.cytevo.readingtrainer.meta.ExerciseFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class StatisticsStore {
	/**
	 * Order matters: cursorToStatItem reads these columns by index, so column 0 is "_id" and
	 * column 10 is "settings".
	 */
	private static String[] allColumns = { "_id", "score", "leseleistung", "userId", "module", "timestamp", "playedInTP", 
			"trainingPlanProgress", "secondsForExercise", "language", "settings" };
	
	private static final Context context = SchnellerlesenApp.getAppContext();
	
	/**
	 * Smoothed score per user-and-module key, filled by both updateDampenedScoreWithNewItem and
	 * getDampenedScoreforUserIDAndModule.
	 */
	private static HashMap<String, Float> dampenedScoreCache = new HashMap<String, Float>();
	/**
	 * Result sets per user-and-module key; getDataForCurrentUser stores the same set instances
	 * that statsUserCache holds, so additions to one show in the other.
	 */
	private static HashMap<String, TreeSet<StatisticItem>> statsUserModuleCache = new HashMap<String, TreeSet<StatisticItem>>();
	private static HashMap<Long, HashMap<String, TreeSet<StatisticItem>>> statsUserCache = new HashMap<Long, HashMap<String, TreeSet<StatisticItem>>>();
	/**
	 * The max, average and play-count caches hold aggregates over statsUserModuleCache entries or
	 * over SQL results, and saveNewDataItemToFile keeps them in step with new rows.
	 */
	private static HashMap<String, Float> statsMaxScoresCache = new HashMap<String, Float>();
	private static HashMap<String, Float> statsAvgScoresCache = new HashMap<String, Float>();
	private static HashMap<String, Integer> statsNumPlaysCache = new HashMap<String, Integer>();
	
	/**
	 * Orders items by score alone; maxScoreModulePlayedByUser uses it with Collections.max.
	 */
	private static Comparator<StatisticItem> scoreValueComp = new Comparator<StatisticItem>() {

		@Override
		public int compare(StatisticItem lhs, StatisticItem rhs) {
			return (Float.valueOf(lhs.getScore())).compareTo(rhs.getScore());
		}
		
	};
	
	private StatisticsStore() {
		
	}
	
	/**
	 * Blends the new result into the stored smoothed score and writes it back, inserting the row
	 * on a module's first play.
	 */
	private static void updateDampenedScoreWithNewItem(StatisticItem newItem) {
		// Read old score, if present
		final SQLiteDatabase database = new SQLiteHelper(context).getWritableDatabase();
		
		Cursor cursor = database.query("dampenedScores", new String[] { "dampenedScore" }, 
				"userId = ? AND module = ?", new String[] { String.valueOf(newItem.getUserId()), newItem.getModule() }, null, null, null);
		
		if(cursor.getCount() > 1) {
		}
		
		float oldScore = 0;
		boolean updateStatement = false;
		// With no stored row, oldScore stays 0, so a first play takes the upward branch and yields
		// score times the matching up factor.
		if(cursor.moveToFirst()) {
			oldScore = cursor.getFloat(0);
			updateStatement = true;
		}
		
		float newScore;
		
		// Compute new score based on old score and new score.
		if (oldScore > newItem.getScore()) {
			if (newItem.isPlayedInTP()) {
				newScore = 0.8f * oldScore + newItem.getScore() * Constants.LESELEISTUNG_FACTOR_DOWN_TP;
			} else {
				newScore = 0.8f * oldScore + newItem.getScore() * Constants.LESELEISTUNG_FACTOR_DOWN;
			}
		} else {
			if (newItem.isPlayedInTP()) {
				newScore = 0.3f * oldScore + newItem.getScore() * Constants.LESELEISTUNG_FACTOR_UP_TP;
			} else {
				newScore = 0.3f * oldScore + newItem.getScore() * Constants.LESELEISTUNG_FACTOR_UP;
			}
		}
		
		ContentValues values = new ContentValues();
		
		values.put("userId", newItem.getUserId());
		values.put("module", newItem.getModule());
		values.put("dampenedScore", newScore);

		if(updateStatement) {
			int numAffectedRows = database.update("dampenedScores", values, "userId = ? AND module = ?", new String[] { String.valueOf(newItem.getUserId()), newItem.getModule() });
			
			if(numAffectedRows != 1) {
			}
		} else {
			database.insert("dampenedScores", null, values);
		}
		
		cursor.close();
		database.close();
		
		// Refreshes the cache after the write so later reads in leseleistungForUserID see the new
		// value without a query.
		dampenedScoreCache.put(newItem.getUserId() + newItem.getModule(), newScore);
	}
	
	private static float getDampenedScoreforUserIDAndModule(long userId, String module) {
		// Returns 0 when no row exists, and also when more than one row matches, and caches that 0
		// as well.
		Float result = dampenedScoreCache.get(userId + module);
		
		if(result == null) {
			final SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
			
			Cursor cursor = database.query("dampenedScores", new String[] { "dampenedScore" }, 
					"userId = ? AND module = ?", new String[] { String.valueOf(userId), module }, null, null, null);
			
			result = 0f;
			if(cursor.getCount() <= 1 && cursor.moveToFirst()) {
				result = cursor.getFloat(0);
			}
			
			cursor.close();
			database.close();
			
			dampenedScoreCache.put(userId + module, result);
		}
		
		return result;
	}
	
	/**
	 * Sums modulator times smoothed score over single exercises and readers, skipping any below
	 * the threshold, so an exercise that was never played adds nothing.
	 */
	private static float leseleistungForUserID(long userId) {
		float leseSum = 0;

		for (Exercise einzelue : ExerciseFactory.Instance.einzeluebungen.values()) {
			float dampenedEinzelScore = StatisticsStore.getDampenedScoreforUserIDAndModule(userId, einzelue.module);
			if (dampenedEinzelScore >= Constants.LESELEISTUNG_SCHWELLE) {
				leseSum += einzelue.modulator * dampenedEinzelScore;
			}
		}

		for (Exercise reader : ExerciseFactory.Instance.reader.values()) {
			float dampenedReadScore = StatisticsStore.getDampenedScoreforUserIDAndModule(userId, reader.module);
			if (dampenedReadScore >= Constants.LESELEISTUNG_SCHWELLE) {
				leseSum += reader.modulator * dampenedReadScore;
			}
		}

		// Leseleistung = 0.08584 * sum of (modulator * dampened score) over all exercises scoring at least 30
		float result = 0.08584f * leseSum;
		
		return result;
	}
	
	/**
	 * Loads all rows of the current user once, ordered by timestamp, and groups them by module
	 * into statsUserCache.
	 */
	public static Collection<StatisticItem> getDataForCurrentUser() {
		HashMap<String, TreeSet<StatisticItem>> sUserMap = statsUserCache.get(UserStore.getCurrentUser().getIdentifier());
		
		if(sUserMap == null) {
			final SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
			
			Cursor cursor = database.query("statistics", allColumns, "userId = ?", new String[] { String.valueOf(UserStore.getCurrentUser().getIdentifier()) }, null, null, "timestamp");
			sUserMap = new HashMap<String, TreeSet<StatisticItem>>();
			 
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				final StatisticItem currStat = cursorToStatItem(cursor);
				
				TreeSet<StatisticItem> statsUserModuleList = sUserMap.get(currStat.getModule());
				
				if(statsUserModuleList == null) {
					statsUserModuleList = new TreeSet<StatisticItem>();
					sUserMap.put(currStat.getModule(), statsUserModuleList);
				}
				
				statsUserModuleList.add(currStat);
				
				cursor.moveToNext();
			}
			
			cursor.close();
			database.close();
			
			statsUserCache.put(UserStore.getCurrentUser().getIdentifier(), sUserMap);
		}
		
		// A new set is returned on every call, so callers may remove items without changing the
		// cached per-module sets.
		TreeSet<StatisticItem> result = new TreeSet<StatisticItem>();
		for(Map.Entry<String, TreeSet<StatisticItem>> i : sUserMap.entrySet()) {
			result.addAll(i.getValue());
			
			// Fill the other cache, keyed by user and module as its readers look it up
			statsUserModuleCache.put(UserStore.getCurrentUser().getIdentifier() + i.getKey(), i.getValue());
			updateUserModuleCachesFromMainCache(UserStore.getCurrentUser().getIdentifier() + i.getKey());
		}
		
		return result;
	}
	
	/**
	 * Column 0 ("_id") is skipped; playedInTP is stored as an integer and read as true only when
	 * it equals 1.
	 */
	private static StatisticItem cursorToStatItem(Cursor cursor) {
		StatisticItem statItem = new StatisticItem(cursor.getFloat(1), cursor.getLong(3), 
				cursor.getString(4), cursor.getLong(5), cursor.getInt(6) == 1, cursor.getInt(7), cursor.getInt(8), 
				cursor.getString(9), stringToDictionary(cursor.getString(10)));
		statItem.setLeseleistung(cursor.getFloat(2));
		return statItem;
	}
	

	/**
	 * Returns the cached set itself, not a copy, so changes a caller makes to it stay in the
	 * cache.
	 */
	public static Collection<StatisticItem> dataForModule(String module) {
		TreeSet<StatisticItem> statsUserModuleList = statsUserModuleCache.get(UserStore.getCurrentUser().getIdentifier() + module);
		
		if(statsUserModuleList == null) {
			statsUserModuleList = new TreeSet<StatisticItem>();
			
			final SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
			
			Cursor cursor = database.query("statistics", allColumns, "userId = ? AND module = ?", new String[] { String.valueOf(UserStore.getCurrentUser().getIdentifier()), module }, null, null, "timestamp");
			
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				final StatisticItem currStat = cursorToStatItem(cursor);
				
				statsUserModuleList.add(currStat);
				
				cursor.moveToNext();
			}
			
			cursor.close();
			database.close();
			
			statsUserModuleCache.put(UserStore.getCurrentUser().getIdentifier() + module, statsUserModuleList);
			updateUserModuleCachesFromMainCache(UserStore.getCurrentUser().getIdentifier() + module);
		}
		
		return statsUserModuleList;
	}
	
	/**
	 * Inserts one row, then updates the in-memory state: a cached module set gets the item and
	 * incremental aggregates, while a missing set drops the aggregates so the next read recomputes
	 * them from the database.
	 */
	private static void saveNewDataItemToFile(StatisticItem item) {
		final SQLiteDatabase database = new SQLiteHelper(context).getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("score", item.getScore());
		values.put("leseleistung", item.getLeseleistung());
		values.put("userId", item.getUserId());
		values.put("module", item.getModule());
		values.put("timestamp", item.getTimestamp());
		values.put("playedInTP", item.isPlayedInTP());
		values.put("trainingPlanProgress", item.getProgessInTrainingPlan());
		values.put("secondsForExercise", item.getSecondsForExercise());
		values.put("language", item.getLanguage());
		values.put("settings", StatisticsStore.dictionaryToString(item.getSettings()));
		
		database.insert("statistics", null, values);
		
		database.close();
		
		TreeSet<StatisticItem> userModuleStats = statsUserModuleCache.get(item.getUserId() + item.getModule());
		if(userModuleStats != null) {
			userModuleStats.add(item);
			
			statsUserModuleCache.put(item.getUserId() + item.getModule(), userModuleStats);
			
			updateUserModuleCaches(item, item.getUserId() + item.getModule());
		} else {
			statsAvgScoresCache.remove(item.getUserId() + item.getModule());
			statsMaxScoresCache.remove(item.getUserId() + item.getModule());
			statsNumPlaysCache.remove(item.getUserId() + item.getModule());
		}
		
		// The per-user map is only patched when already loaded; a module seen for the first time
		// gets a new set here.
		HashMap<String, TreeSet<StatisticItem>> userStats = statsUserCache.get(item.getUserId());
		if(userStats != null) {
			TreeSet<StatisticItem> userMStats = userStats.get(item.getModule());
			if(userMStats == null) {
				userMStats = new TreeSet<StatisticItem>();
			}
			userMStats.add(item);
			
			userStats.put(item.getModule(), userMStats);
			statsUserCache.put(item.getUserId(), userStats);
		}
	}
	
	/**
	 * Writes entries as "key:value" joined by ";", for example {a=1, b=2} gives "a:1;b:2" in
	 * key-set order; an empty map gives an empty string.
	 */
	public static String dictionaryToString(Map<String, String> settings) {
		String ret = "";
		
		Set<String> keys = settings.keySet();
		
		for(String currKey : keys) {
			String currValue = settings.get(currKey);
			ret += currKey + ":" + currValue + ";";
		}
		
		if(ret.length() > 0) {
			ret = ret.substring(0, ret.length() - 1);
		}
		
		return ret;
	}
	
	/**
	 * Reverses dictionaryToString; a pair that does not split into exactly two parts on ":" is
	 * dropped, so "a:b:c" and "a:" are both ignored.
	 */
	public static Map<String, String> stringToDictionary(String settings) {
		Map<String, String> ret = new Hashtable<String, String>();
		
		String[] keyValuePairs = settings.split(";");
		
		for(String keyValue : keyValuePairs) {
			if (keyValue.length() > 0) {
				String[] kvArray = keyValue.split(":");
				
				if(kvArray.length == 2) {
					ret.put(kvArray[0], kvArray[1]);
				}
			}
		}
		
		return ret;
	}
	
	public static void addNewItem(StatisticItem newItem) {
		// The smoothed score must be updated before the reading score is computed, so the stored
		// reading score already includes this result.
		StatisticsStore.updateDampenedScoreWithNewItem(newItem);

		// Also put the leseleistung of the user (NOT of the entire module)
		newItem.setLeseleistung(StatisticsStore.leseleistungForUserID(newItem.getUserId()));

		StatisticsStore.saveNewDataItemToFile(newItem);
	}
	
	public static float leseleistungForUser(User user) {
		return StatisticsStore.leseleistungForUserID(user.getIdentifier());
	}
	
	/**
	 * Looks up the cache first, then the maximum of a non-empty cached set, then SQL max(score);
	 * the empty-set check keeps Collections.max from throwing NoSuchElementException.
	 */
	private static float maxScoreModulePlayedByUser(User user, String module) {
		float maxScore;
		String uidModule = user.getIdentifier() + module;
		
		Float maxScoreCacheValue = statsMaxScoresCache.get(uidModule);
		
		if(maxScoreCacheValue != null) {
			maxScore = maxScoreCacheValue;
		} else {
			// Update the cache:
			TreeSet<StatisticItem> cs = statsUserModuleCache.get(uidModule);
			if(cs != null && cs.size() > 0) {
				maxScore = Collections.max(cs, StatisticsStore.scoreValueComp).getScore();
			} else {
				final SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
				
				Cursor cursor = database.query("statistics", new String[] { "max(score)" }, "userId = ? AND module = ?", new String[] { String.valueOf(user.getIdentifier()), module }, null, null, null);
				
				if(cursor.getCount() > 1) {
				}

				cursor.moveToFirst();
				
				maxScore = cursor.getFloat(0);
				
				cursor.close();
				database.close();
			}
			
			statsMaxScoresCache.put(uidModule, maxScore);
		}
		
		return maxScore;
	}
	
	public static float maxScoreForModule(String module) {
		return StatisticsStore.maxScoreModulePlayedByUser(UserStore.getCurrentUser(), module);
	}

	/**
	 * Same lookup order as the max: cache, then mean of the cached set, then SQL avg(score).
	 */
	private static float avgScoreModulePlayedByUser(User user, String module) {
		float avgScore = 0;
		String uidModule = user.getIdentifier() + module;
		
		Float avgScoreCacheValue = statsAvgScoresCache.get(uidModule);
		
		if(avgScoreCacheValue != null) {
			avgScore = avgScoreCacheValue;
		} else {
			// Update cache, calculate manually
			TreeSet<StatisticItem> cs = statsUserModuleCache.get(uidModule);
			if(cs != null && cs.size() > 0) {
				int i = 0;
				for(StatisticItem ci : cs) {
					avgScore += ci.getScore();
					i++;
				}
				
				avgScore /= i;
			} else {
				final SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
				
				Cursor cursor = database.query("statistics", new String[] { "avg(score)" }, "userId = ? AND module = ?", new String[] { String.valueOf(user.getIdentifier()), module }, null, null, null);
				
				if(cursor.getCount() > 1) {
				}
				
				cursor.moveToFirst();
				
				avgScore = cursor.getFloat(0);
				
				cursor.close();
				database.close();
			}
			
			statsAvgScoresCache.put(uidModule, avgScore);
		}
		
		return avgScore;
	}
	
	public static float avgScoreForModule(String module) {
		return StatisticsStore.avgScoreModulePlayedByUser(UserStore.getCurrentUser(), module);
	}

	private static int numberModulePlayedByUser(User user, String module) {
		int numPlays;
		String uidModule = user.getIdentifier() + module;
		
		Integer numPlaysCacheValue = statsNumPlaysCache.get(uidModule);
		
		if(numPlaysCacheValue != null) {
			numPlays = numPlaysCacheValue;
		} else {
			// A cached set that is empty still counts as 0 plays, with no query.
			TreeSet<StatisticItem> cs = statsUserModuleCache.get(uidModule);
			if(cs != null) {
				numPlays = cs.size();
			} else {
				final SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
				
				Cursor cursor = database.query("statistics", new String[] { "module" }, "userId = ? AND module = ?", new String[] { String.valueOf(user.getIdentifier()), module }, null, null, null);
				
				numPlays = cursor.getCount();
				
				cursor.close();
				database.close();
			}
			
			statsNumPlaysCache.put(uidModule, numPlays);
		}
		
		return numPlays;
	}
	
	public static int numberModulePlayed(String module) {
		return StatisticsStore.numberModulePlayedByUser(UserStore.getCurrentUser(), module);
	}

	/**
	 * Scores come in the cached set's iteration order, or in timestamp order when read from the
	 * database.
	 */
	private static float[] historyForModule(String module, User user) {
		float[] results;
		
		TreeSet<StatisticItem> cs = statsUserModuleCache.get(user.getIdentifier() + module);
		
		if(cs != null) {	// Get score from cached locally sorted TreeSet
			results = new float[cs.size()];
			
			int i = 0;
			for(StatisticItem ci : cs) {
				results[i] = ci.getScore();
				i++;
			}
		} else {			// Get score from DB in sorted order
			final SQLiteDatabase database = new SQLiteHelper(context).getReadableDatabase();
			
			Cursor cursor = database.query("statistics", new String[] { "score" }, "userId = ? AND module = ?", new String[] { String.valueOf(user.getIdentifier()), module }, null, null, "timestamp");
			
			cursor.moveToFirst();
			
			results = new float[cursor.getCount()];
			
			for (int i = 0; i < results.length; i++) {
				results[i] = cursor.getFloat(0);
				
				cursor.moveToNext();
			}
			
			cursor.close();
			database.close();
		}
		
		return results;
	}
	
	public static float[] historyForModule(String module) {
		return StatisticsStore.historyForModule(module, UserStore.getCurrentUser());
	}
	
	/** Special case: return all WPM-Values to be displayed in a chart. */
	public static float[] getWPMTestStats(String module) {
		final List<Float> list = new ArrayList<Float>();
		
		final Collection<StatisticItem> wpmTestStats = StatisticsStore.dataForModule(module);
		for (StatisticItem stat : wpmTestStats) {
			final String numAnswersRight = stat.getSettings().get("rightAnswers");
			if (numAnswersRight != null && Integer.parseInt(numAnswersRight) >= 2) {
				String wpmDetect;
				
				if(module.equals("WPMTest")) {
					wpmDetect = stat.getSettings().get("wpmDetected");
				} else {
					wpmDetect = stat.getSettings().get("wpm");
				}
				
				if (wpmDetect != null) {
					list.add(Float.parseFloat(wpmDetect));
				}
			}
		}
		
		final float[] result = new float[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = list.get(i);
		}
		
		return result;
	}
	
	/**
	 * Recomputes count, mean and max from scratch for one user-and-module key, and writes the
	 * caches only when the set holds at least one item.
	 */
	private static void updateUserModuleCachesFromMainCache(String userModulePair) {
		float newScoreAvg = 0;
		float newScoreMax = 0;
		int newScoreNum = 0;
		
		TreeSet<StatisticItem> dataSource = statsUserModuleCache.get(userModulePair);

		for(StatisticItem i : dataSource) {
			newScoreNum++;
			newScoreAvg += i.getScore();
			newScoreMax = Math.max(newScoreMax, i.getScore());
		}
		
		newScoreAvg /= newScoreNum;
		
		if(newScoreNum > 0) {
			statsAvgScoresCache.put(userModulePair, newScoreAvg);
			statsMaxScoresCache.put(userModulePair, newScoreMax);
			statsNumPlaysCache.put(userModulePair, newScoreNum);
		}
	}
	
	/**
	 * Updates the aggregates by one item without walking the set: an average of 60 over 3 plays
	 * plus a score of 80 gives 4 plays and (180 + 80) / 4 = 65. If any aggregate is missing, it
	 * recomputes them all instead.
	 */
	private static void updateUserModuleCaches(StatisticItem newItem, String userModulePair) {
		Float oldScoreAvg = statsAvgScoresCache.get(userModulePair);
		Float oldScoreMax = statsMaxScoresCache.get(userModulePair);
		Integer oldScoreNum = statsNumPlaysCache.get(userModulePair);
		
		if(oldScoreAvg == null || oldScoreMax == null || oldScoreNum == null) {
			StatisticsStore.updateUserModuleCachesFromMainCache(userModulePair);
		} else {
			float newScoreAvg;
			float newScoreMax;
			int newScoreNum;

			newScoreNum = oldScoreNum + 1;
			newScoreAvg = (oldScoreAvg * (newScoreNum - 1) + newItem.getScore()) / newScoreNum;
			newScoreMax = Math.max(oldScoreMax, newItem.getScore()); // Maximum setzen
			
			if(newScoreNum > 0) {
				statsAvgScoresCache.put(userModulePair, newScoreAvg);
				statsMaxScoresCache.put(userModulePair, newScoreMax);
				statsNumPlaysCache.put(userModulePair, newScoreNum);
			}
		}
	}
}
